package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * 短信登录请求参数
 */
data class SmsLoginParams(
    @SerializedName("phone")
    val phone: String,

    @SerializedName("code")
    val code: String
)
