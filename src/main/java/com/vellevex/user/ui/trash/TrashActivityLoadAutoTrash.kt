/*
 * Fetches one page of trashed "autobiography" articles for tab 0 and either replaces or extends
 * autoItems. It updates autoPage, autoTotal and autoHasMore for later appends. The finally block
 * clears tab 0's loading and pull-to-refresh state whether the request succeeded, failed or threw.
 */
package com.vellevex.user.ui.trash

import androidx.lifecycle.lifecycleScope
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.repository.ApiRepository
import kotlinx.coroutines.launch

/**
 * 加载自传分页，append=true 时追加，false 时刷新
 */
fun TrashActivity.loadAutoTrash(append: Boolean = false) {
    lifecycleScope.launch {
        try {
            // A refresh always restarts at page 1, while an append uses the next page stored by
            // the last successful load.
            val page = if (append) autoPage else 1
            Logger.info("loadAutoTrash: requesting page=$page", TAG)
            val response = ApiRepository.getArticleTrashListWithCategory(page, pageSize, "autobiography")
            Logger.info("loadAutoTrash: response code=${response.code}, data=${if (response.data != null) "not null" else "null"}", TAG)
            if (response.code == 200 && response.data != null) {
                val paginated = response.data ?: return@launch
                val list = paginated.list
                Logger.info("loadAutoTrash: list.size=${list.size}", TAG)
                autoTotal = paginated.pagination?.total ?: 0
                if (append) {
                    autoItems.addAll(list)
                } else {
                    autoItems.clear()
                    autoItems.addAll(list)
                }
                // This only advances on success, so a failed append asks for the same page again
                // next time.
                autoPage = page + 1
                // A short page ends paging: with a pageSize of 20, a 20-item page keeps
                // autoHasMore true, but a 7-item page sets it false.
                autoHasMore = list.size >= pageSize
                refreshAutoAdapter(append)
                tabsLoaded[0] = true
            } else {
                Logger.error("loadAutoTrash: failed code=${response.code}, msg=${response.msg}", TAG)
            }
        } catch (e: Exception) {
            Logger.error("loadAutoTrash: exception ${e.message}", TAG)
        } finally {
            autoLoading = false
            if (autoRefreshing) {
                getPageViews(0)?.refresh?.setRefreshing(false)
                autoRefreshing = false
            }
            updatePageLoading(0, false)
        }
    }
}
