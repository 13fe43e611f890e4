/*
 * Completes a save: cleans up and closes on success, otherwise stays open with an error.
 */
package com.vellevex.user.ui.fundiary

import android.os.Handler
import android.os.Looper
import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId

/**
 * 根据保存接口的返回码决定成功收尾还是失败提示。
 * 成功后会删除草稿、发送事件、删除本地图片文件并重置修改标记，最后延迟结束页面。
 */
internal fun FunEditActivity.saveAndBackResult(createRes: ApiResponse<*>) {
    if (createRes.code == 200) {
        // Saved successfully - clean up draft and local images
        deleteDraft()
        EventBus.emit(EventId.DIARY_UPDATED)
        for (file in localImageFiles) {
            file.delete()
        }
        // Clearing after deletion stops later code from reusing the removed files.
        localImageFiles.clear()
        hasChanges = false
        val handler = Handler(Looper.getMainLooper())
        // Loading is not dismissed on success; finish runs 800 ms later on the main thread.
        handler.postDelayed({ finish() }, 800)
    } else {
        dismissLoading()
        showToast(createRes.msg ?: "保存失败")
    }
}
