package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

// ==================== VIP Payment API Models ====================

data class VipPayResult(
    @SerializedName("order_no") val orderNo: String = "",
    @SerializedName("pay_url") val payUrl: String = "",
    @SerializedName("order_info") val orderInfo: String = "",
    @SerializedName("wechat_pay_params") val wechatPayParams: WechatPayParams? = null,
    @SerializedName("qr_code") val qrCode: String = "",
    @SerializedName("pay_type") val payType: String = ""
)
