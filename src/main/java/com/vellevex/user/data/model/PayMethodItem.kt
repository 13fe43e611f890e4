package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * One pay method of the VIP purchase (vip/payMethods); payType is the value vip/payOrder takes.
 */
data class PayMethodItem(
    @SerializedName("pay_type") val payType: String = "",
    @SerializedName("name") val name: String = ""
)
