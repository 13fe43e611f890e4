/*
 * Handles a delete event whose payload must be a map holding a String draftId. Any other payload
 * or an empty id is ignored; otherwise OfflineActivity.deleteDraftById runs.
 */
package com.vellevex.user.ui.offline

import com.vellevex.user.common.utils.Logger

/**
 * 收到删除事件时按draftId删除草稿
 */
internal class DeleteDraftHandler(private val activity: com.vellevex.user.ui.offline.OfflineActivity) {
    operator fun invoke(it: Any?) {
        val data = it as? Map<String, Any>
        val draftId = data?.get("draftId") as? String ?: ""
        if (draftId.isNotEmpty()) {
            Logger.info("[DRAFT_DELETE_REQUIRED] 收到删除草稿事件 draftId=$draftId", activity.TAG)
            activity.deleteDraftById(draftId)
        }
    }
}
