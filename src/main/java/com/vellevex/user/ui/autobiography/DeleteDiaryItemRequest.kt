/*
 * Deletes a diary entry by its id. A 200 reply removes the entry from tab 1 and emits
 * DIARY_UPDATED. Any other reply, or an exception, shows an error and leaves the list unchanged.
 */
package com.vellevex.user.ui.autobiography

import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.model.AutobiographyListItem
import com.vellevex.user.data.repository.ApiRepository

private suspend fun AutobiographyActivity.deleteDiaryItemRequest(item: AutobiographyListItem) {
    try {
        val res = ApiRepository.deleteDiary(item.id)
        if (res.code == 200) {
            listAdapters[1].removeItem(item)
            showToast("已删除")
            EventBus.emit(EventId.DIARY_UPDATED)
        } else {
            showError(res, res.msg ?: "删除失败")
        }
    } catch (e: Exception) {
        Logger.error("删除日记失败: ${e.message}", TAG)
        showError(e, "网络错误")
    }
}
