package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * 微信 App 登录请求参数：授权回调给出的 code
 */
data class WxAppLoginParams(
    @SerializedName("code")
    val code: String
)
