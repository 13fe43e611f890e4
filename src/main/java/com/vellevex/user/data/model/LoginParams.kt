package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * 账号密码登录请求参数
 */
data class LoginParams(
    @SerializedName("username")
    val username: String,

    @SerializedName("password")
    val password: String
)
