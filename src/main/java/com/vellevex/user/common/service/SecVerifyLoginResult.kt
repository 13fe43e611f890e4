package com.vellevex.user.common.service

/**
 * 秒验登录结果
 */
data class SecVerifyLoginResult(
    val token: String,      // 授权 token
    val opToken: String,    // 运营商 token
    val operator: String    // 运营商代码
)
