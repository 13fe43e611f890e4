/*
 * Payment state of one order; since every field has a default, absent keys keep those defaults.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class VipOrderStatusResult(
    @SerializedName("order_no") val orderNo: String = "",
    @SerializedName("status") val status: String = "",
    @SerializedName("pay_type") val payType: String = "",
    @SerializedName("paid_at") val paidAt: String = ""
)
