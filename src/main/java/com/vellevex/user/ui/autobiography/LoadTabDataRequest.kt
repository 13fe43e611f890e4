/*
 * Fetches one page of a tab's list and applies it to that tab's adapter, loading view, empty view
 * and pull-refresh view. Page 1 or a refresh replaces the list, and later pages are appended. The
 * outer finally clears isLoadings[index] on every path, so the guard in TabRefreshAction does not
 * stay blocked.
 */
package com.vellevex.user.ui.autobiography

import android.view.View

import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.repository.ApiRepository

private suspend fun AutobiographyActivity.loadTabDataRequest(type: String, page: Int, refresh: Boolean, index: Int) {
    try {
        try {
            val res = ApiRepository.getAutobiographyList(type, page = page, limit = pageSize)

            // A non-200 reply or null data clears the loading view and spinner and shows an error.
            if (res.code == 200 && res.data != null) {
                val list = res.data?.list ?: emptyList()
                val total = res.data?.pagination?.total ?: 0

                if (refresh || page == 1) {
                    listAdapters[index].submitList(list)
                } else {
                    listAdapters[index].appendList(list)
                }

                isLoadeds[index] = true
                // Compares the adapter's total item count with the server total. For example, 20
                // items shown of a total of 45 keeps it true, and 45 of 45 sets it false.
                hasMores[index] = listAdapters[index].items.size < total

                loadingViews[index]?.visibility = View.GONE
                pendingLoadingTabs.remove(index)

                // An empty result counts as empty only on a first page, because an empty later
                // page just ends paging. Pull-down bounce is turned on only while the tab is
                // empty.
                val isEmpty = list.isEmpty() && (refresh || page == 1)
                if (refresh || page == 1) {
                    emptyViews[index]?.visibility = if (isEmpty) View.VISIBLE else View.GONE
                    pullRefreshes[index]?.pullDownBounceEnabled = isEmpty
                }
                pullRefreshes[index]?.setRefreshing(false)

                Logger.info("[AutobiographyPage] 加载 type=$type page=$page count=${list.size} total=$total", TAG)
            } else {
                loadingViews[index]?.visibility = View.GONE
                pendingLoadingTabs.remove(index)
                pullRefreshes[index]?.setRefreshing(false)
                Logger.error("加载自传列表失败 type=$type code=${res.code}", TAG)
                showError(res, "加载失败")
            }
        } catch (e: Exception) {
            loadingViews[index]?.visibility = View.GONE
            pendingLoadingTabs.remove(index)
            Logger.error("加载自传列表失败 type=$type: ${e.message}", TAG)
            showError(e, "加载失败")
        }
    } finally {
        isLoadings[index] = false
    }
}
