/*
 * Pairs an order number with a pay type, sent as order_no and pay_type.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class VipPayParams(
    @SerializedName("order_no") val orderNo: String,
    @SerializedName("pay_type") val payType: String
)
