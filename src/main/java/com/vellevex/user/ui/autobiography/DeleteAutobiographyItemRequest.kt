/*
 * Asks the server to delete an autobiography fragment, then updates tab 0 of the activity and
 * emits DIARY_UPDATED.
 */
package com.vellevex.user.ui.autobiography

import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.model.ApproveFragmentParams
import com.vellevex.user.data.model.AutobiographyListItem
import com.vellevex.user.data.repository.ApiRepository

private suspend fun AutobiographyActivity.deleteAutobiographyItemRequest(id: Int, item: AutobiographyListItem) {
    try {
        val res = ApiRepository.deleteArticleFragment(ApproveFragmentParams(fragmentId = id, action = "delete"))

        if (res.code == 200) {
            val data = res.data
            // If the server says the whole article is gone, the item is removed from the list.
            // Otherwise only a fragment was removed, so tab 0 reloads from page 1 to show the
            // shorter article.
            if (data?.articleDeleted == true) {
                listAdapters[0].removeItem(item)
                showToast("已删除")
            } else {
                showToast("已删除片段")
                pages[0] = 1
                hasMores[0] = true
                loadTabData(0)
            }
            // Emitted after both success paths so DIARY_UPDATED listeners can refresh.
            EventBus.emit(EventId.DIARY_UPDATED)
        } else {
            showError(res, res.msg ?: "删除失败")
        }
    } catch (e: Exception) {
        Logger.error("删除自传失败: ${e.message}", TAG)
        showError(e, "网络错误")
    }
}
