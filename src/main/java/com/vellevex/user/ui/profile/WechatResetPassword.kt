/*
 * Resets the user's password after a WeChat login supplies an authorization code, as an extension
 * on ProfileActivity. The code goes with the activity's newPassword to
 * ApiRepository.resetPassword. A 200 response marks hasPassword locally, closes the password
 * dialog and emits USER_INFO_UPDATED. Every exit path, including early returns and exceptions,
 * clears isVerifying and refreshes the dialog state in finally.
 */
package com.vellevex.user.ui.profile

import com.vellevex.user.common.service.WechatService
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.model.ResetPasswordParams
import com.vellevex.user.data.repository.ApiRepository

suspend fun ProfileActivity.resetPasswordByWechat(wechatService: WechatService) {
    try {
        val authResp = wechatService.login()
        if (authResp.errCode != 0) {
            val msg = when (authResp.errCode) {
                -2 -> "用户取消授权"
                -4 -> "用户拒绝授权"
                else -> authResp.errStr.ifEmpty { "微信授权失败 (${authResp.errCode})" }
            }
            // errCode -2 returns without a toast, while every other failure shows its mapped
            // message.
            if (authResp.errCode != -2) {
                toast(msg)
            }
            return
        }

        val code = authResp.code
        if (code.isEmpty()) {
            toast("微信授权失败，未获取到授权码")
            return
        }

        // Only the first six characters of the code are logged.
        Logger.info("[ProfilePage] 重置密码-微信: code=${code.take(6)}...", "ProfilePage")

        val response = ApiRepository.resetPassword(
            ResetPasswordParams(
                newPassword = newPassword,
                code = code
            )
        )
        if (response.code == 200) {
            updateLocalUserInfo(mapOf("hasPassword" to true))
            hideDialog(binding.passwordOverlay, binding.passwordCard, binding.passwordMask)
            toast(response.msg ?: "操作成功")
            EventBus.emit(EventId.USER_INFO_UPDATED)
            Logger.info("[密码] 微信校验重置密码成功", "ProfilePage")
        } else {
            toast(response.msg ?: "操作失败")
        }
    } catch (e: Exception) {
        Logger.error("微信重置密码异常: ${e.message}", "ProfilePage")
        toast(e.message ?: "操作失败，请重试")
    } finally {
        isVerifying = false
        updatePasswordDialogState()
    }
}
