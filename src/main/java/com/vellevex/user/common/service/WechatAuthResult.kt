package com.vellevex.user.common.service

/**
 * 微信授权结果数据类
 *
 * @property errCode 错误码
 * @property errStr 错误描述
 * @property code 授权码
 */
data class WechatAuthResult(
    val errCode: Int,
    val errStr: String,
    val code: String = ""
)
