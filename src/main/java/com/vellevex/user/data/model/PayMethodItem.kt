package com.vellevex.user.data.model

/**
 * One pay method of the VIP purchase (vip/payMethods). No caller reads or sets a field of it yet, so it
 * declares none; fields come with the first caller that uses them.
 */
class PayMethodItem
