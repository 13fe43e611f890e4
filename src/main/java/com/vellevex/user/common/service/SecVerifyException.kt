package com.vellevex.user.common.service

/**
 * 秒验业务异常
 */
class SecVerifyException(val code: Int, message: String) : Exception(message)
