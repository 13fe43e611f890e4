/*
 * Handles a DIARY_UPDATED event by reloading the profile and both tabs from page 1.
 */
package com.vellevex.user.ui.autobiography

import com.vellevex.user.common.utils.Logger

internal suspend fun AutobiographyActivity.handleDiaryUpdated(data: Any?) {
    // A payload that is not a map, or has no string category, gives null, and null still triggers
    // the refresh.
    val category = (data as? Map<*, *>)?.get("category") as? String
    // 分类以 private_ 开头的更新不刷新本页
    if (category == null || !category.startsWith("private_")) {
        Logger.info("[AutobiographyPage] 收到 DIARY_UPDATED，刷新所有列表", TAG)
        loadProfile()
        pages[0] = 1; hasMores[0] = true; loadTabData(0)
        pages[1] = 1; hasMores[1] = true; loadTabData(1)
    }
}
