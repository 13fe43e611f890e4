/*
 * Submits a new uid. On success it stores the uid locally with an update timestamp, closes the uid
 * dialog and broadcasts USER_INFO_UPDATED. On failure it picks a toast based on the server
 * message.
 */
package com.vellevex.user.ui.profile

import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.repository.ApiRepository

/**
 * [UID] 修改逻辑
 * 对应 confirmChangeUid
 */
class ProfileActivityConfirmChangeUid(
    private val uid: String,
    private val activity: ProfileActivity
) {
    suspend fun confirmChangeUid() {
        try {
            val response = ApiRepository.updateUserInfo(mapOf("uid" to uid))

            if (response.code == 200) {
                // 更新本地用户信息
                activity.userInfo?.let {
                    // The timestamp is in whole seconds, for example 12345678 ms becomes 12345.
                    activity.updateLocalUserInfo(mapOf("uid" to uid, "uid_updated_at" to (System.currentTimeMillis() / 1000)))
                }
                activity.hideDialog(activity.binding.uidOverlay, activity.binding.uidCard, activity.binding.uidMask)
                activity.toast("ID修改成功")
                
                // 发送全局事件（USER_INFO_UPDATED），通知其他页面更新个人信息
                EventBus.emit(EventId.USER_INFO_UPDATED)
                Logger.info("[ID修改] 已发送 USER_INFO_UPDATED 事件", "ProfilePage")
            } else {
                val errorMsg = response.msg ?: ""
                // Plain substring checks on the message: any of the three phrases shows the fixed
                // duplicate-uid toast instead of the server text.
                val isDuplicate =
                    errorMsg.contains("已存在") ||
                        errorMsg.contains("已被使用") ||
                        errorMsg.contains("已被占用")
                if (isDuplicate) {
                    // 重复占用：给精准 toast
                    activity.toast("该uid已被使用")
                } else {
                    // A null or empty message falls back to the generic failure text.
                    activity.toast(errorMsg.ifEmpty { "修改失败" })
                }
            }
        } catch (e: Exception) {
            activity.toast("修改失败")
        } finally {
            activity.setLoading(false)
        }
    }
}
