/*
 * Runs the WeChat binding flow for the profile screen. It gets a login result from the WeChat
 * service and sends the returned authorization code to the bind endpoint. Then it either opens the
 * account-merge dialog (storing mergeMessage and mergeType on the activity for that dialog) or
 * marks the local user as bound, refreshes the UI and broadcasts USER_INFO_UPDATED. Every path,
 * including early returns and exceptions, ends by clearing isWechatBinding and the loading state.
 */
package com.vellevex.user.ui.profile

import com.vellevex.user.common.service.WechatService
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.model.BindWechatParams
import com.vellevex.user.data.repository.ApiRepository

/**
 * [微信绑定] 处理逻辑
 * 对应 confirmBindWechat
 */
class ProfileActivityConfirmBindWechat(
    private val wechatService: WechatService,
    private val activity: ProfileActivity
) {
    suspend fun confirmBindWechat() {
        try {
            val wechatResult = wechatService.login()

            // Any nonzero errCode stops before the server call: -2 is silent, -4 gets the refusal
            // text, and any other code shows errStr if it is non-empty, else the generic message.
            if (wechatResult.errCode != 0) {
                val errorMsg = when {
                    wechatResult.errCode == -2 -> {
                        // 用户取消授权：不显示 toast
                        "用户取消授权"
                    }
                    wechatResult.errCode == -4 -> "用户拒绝授权"
                    wechatResult.errStr.isNotEmpty() -> wechatResult.errStr
                    else -> "微信授权失败"
                }
                // 对于取消授权，不显示 toast
                if (wechatResult.errCode != -2) {
                    activity.toast(errorMsg)
                }
                // Returning here still runs the finally block, so the binding flag and loading
                // state are reset.
                return
            }

            val code = wechatResult.code
            // A zero errCode with an empty code skips the request and shows the missing-code toast
            // below.
            if (code.isNotEmpty()) {
                val response = ApiRepository.bindWechat(BindWechatParams(code = code, platform = "app"))

                if (response.code == 200) {
                    // 检查是否需要合并确认
                    // ApiResponse<Any> 的 data 字段可能是 Map
                    @Suppress("UNCHECKED_CAST")
                    val dataMap = response.data as? Map<String, Any>
                    // Only a boolean true triggers the merge path; a string "true" or a missing
                    // key counts as no merge.
                    val needMergeConfirm = dataMap?.get("need_merge_confirm") == true

                    if (needMergeConfirm) {
                        // 需要合并确认，显示合并对话框
                        activity.apply {
                            // Falls back to the default prompt when the message key is absent or
                            // not a String.
                            mergeMessage = dataMap?.get("message") as? String
                                ?: "该微信账号已被其他用户使用，是否合并账号？"
                            mergeType = "wechat"
                            binding.tvMergeMessage.text = mergeMessage
                            showDialog(binding.mergeOverlay, binding.mergeCard, binding.mergeMask)
                        }
                    } else {
                        activity.toast("微信绑定成功")
                        // Local info is updated first, then the screen is refreshed, then other
                        // screens are notified.
                        activity.updateLocalUserInfo(mapOf("wechat_bound" to true))
                        activity.updateUI()
                        // 发送同步事件（USER_INFO_UPDATED）
                        EventBus.emit(EventId.USER_INFO_UPDATED)
                        Logger.info("[微信绑定] 已发送 USER_INFO_UPDATED 事件", "ProfilePage")
                    }
                } else {
                    // Non-200 responses use the error modal rather than a toast, with the server
                    // message when present.
                    activity.showErrorModal(response.msg ?: "微信绑定失败")
                }
            } else {
                activity.toast("微信授权失败，未获取到授权码")
            }
        } catch (e: Exception) {
            // Failures from both the WeChat login and the network call end up here.
            Logger.error("微信绑定异常: ${e.message}", "ProfilePage")
            activity.showErrorModal(e.message ?: "微信绑定失败，请重试")
        } finally {
            activity.isWechatBinding = false
            activity.setLoading(false)
        }
    }
}
