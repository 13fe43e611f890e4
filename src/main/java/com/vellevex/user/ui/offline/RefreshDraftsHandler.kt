/*
 * Handles a refresh event and ignores its payload. It reloads all drafts on OfflineActivity and
 * then updates the action bar, in that order.
 */
package com.vellevex.user.ui.offline

import com.vellevex.user.common.utils.Logger

/**
 * 收到刷新事件时重新加载草稿列表
 */
internal class RefreshDraftsHandler(private val activity: com.vellevex.user.ui.offline.OfflineActivity) {
    operator fun invoke(it: Any?) {
        Logger.info("[DIARY_UPDATED] 收到刷新事件，重新加载草稿列表", activity.TAG)
        activity.loadAllDrafts()
        activity.updateActionBarUI()
    }
}
