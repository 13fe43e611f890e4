/*
 * Holds the WeChat payment fields nested as wechat_pay_params in VipPayResult, read under
 * camelCase JSON keys and all kept as text.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Each field stays empty text when its key is missing.
 */
data class WechatPayParams(
    @SerializedName("appId") val appId: String = "",
    @SerializedName("partnerId") val partnerId: String = "",
    @SerializedName("prepayId") val prepayId: String = "",
    @SerializedName("nonceStr") val nonceStr: String = "",
    @SerializedName("timeStamp") val timeStamp: String = "",
    @SerializedName("packageValue") val packageValue: String = "",
    @SerializedName("sign") val sign: String = "",
    @SerializedName("signType") val signType: String = ""
)
