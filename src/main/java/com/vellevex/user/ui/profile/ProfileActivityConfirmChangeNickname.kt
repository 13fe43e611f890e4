/*
 * Sends the new nickname under both the "name" and "nickname" keys. On a 200 response it writes
 * the same pair into local user info, closes the nickname dialog, shows a toast and broadcasts
 * USER_INFO_UPDATED.
 */
package com.vellevex.user.ui.profile

import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.repository.ApiRepository

/**
 * [昵称] 修改逻辑
 * 对应 confirmChangeNickname
 */
class ProfileActivityConfirmChangeNickname(
    private val nickname: String,
    private val activity: ProfileActivity
) {
    suspend fun confirmChangeNickname() {
        try {
            val response = ApiRepository.updateUserInfo(mapOf("name" to nickname, "nickname" to nickname))

            if (response.code == 200) {
                activity.updateLocalUserInfo(mapOf("name" to nickname, "nickname" to nickname))
                activity.hideDialog(activity.binding.nicknameOverlay, activity.binding.nicknameCard, activity.binding.nicknameMask)
                activity.toast("昵称修改成功")
                
                // 发送全局事件（USER_INFO_UPDATED），通知其他页面更新个人信息
                EventBus.emit(EventId.USER_INFO_UPDATED)
                Logger.info("[昵称修改] 已发送 USER_INFO_UPDATED 事件", "ProfilePage")
            } else {
                // On failure the nickname dialog stays open, so the user can retry.
                activity.toast(response.msg ?: "修改失败")
            }
        } catch (e: Exception) {
            // The exception's message is dropped and only a generic toast is shown.
            activity.toast("修改失败")
        } finally {
            // Loading is cleared on success, failure and exception alike.
            activity.setLoading(false)
        }
    }
}
