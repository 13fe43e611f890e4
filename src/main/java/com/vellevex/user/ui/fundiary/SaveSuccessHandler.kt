/*
 * Handles an edit-save response. A 200 code clears the draft and local images, emits DIARY_UPDATED
 * and then finishes the activity. Any other code reports the failure.
 */
package com.vellevex.user.ui.fundiary

import android.os.Handler
import android.os.Looper
import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.data.model.ArticleItem

internal class SaveSuccessHandler(private val res: ApiResponse<ArticleItem>, private val activity: FunEditActivity) {
    fun run() {
        if (res.code == 200) {
            activity.deleteDraft()
            EventBus.emit(EventId.DIARY_UPDATED)
            activity.showToast("编辑成功")
            // Each local image file is deleted before the list is emptied, so the list never names
            // deleted files.
            activity.localImageFiles.forEach { it.delete() }
            activity.localImageFiles.clear()
            activity.hasChanges = false
            // The activity stays open for 800 ms after the success toast, then finishes on the
            // main looper.
            Handler(Looper.getMainLooper()).postDelayed({ activity.finish() }, 800)
        } else {
            // Only the failure path dismisses loading here; a null message falls back to a default
            // text.
            activity.dismissLoading()
            activity.showToast(res.msg ?: "编辑失败")
        }
    }
}
