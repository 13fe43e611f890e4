package com.vellevex.user.data.model

/**
 * Reply of notification/unreadCount. No caller reads or sets a field of it yet, so it
 * declares none; fields come with the first caller that uses them.
 */
class UnreadCountData
