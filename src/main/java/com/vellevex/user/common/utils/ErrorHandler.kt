package com.vellevex.user.common.utils

import android.content.Context
import android.widget.Toast
import com.vellevex.user.common.network.ApiResponse

/**
 * 统一的提示处理：成功提示与错误提示都以 Toast 展示。
 */
object ErrorHandler {

    fun showSuccess(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * [error] 可以是接口响应、异常或文字；取不到信息时显示 [defaultMsg]。
     */
    fun showError(context: Context, error: Any?, defaultMsg: String = "操作失败") {
        Toast.makeText(context, getMessage(error, defaultMsg), Toast.LENGTH_SHORT).show()
        Logger.error("[ErrorHandler] $error")
    }

    fun getMessage(error: Any?, defaultMsg: String): String {
        val message = when (error) {
            is String -> error
            is ApiResponse<*> -> error.msg
            is Throwable -> error.message
            else -> null
        }
        return if (message.isNullOrBlank()) defaultMsg else message
    }
}
