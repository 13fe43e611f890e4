/*
 * Fetches page 1 of the user's challenge topics and replaces the adapter's list with it. It then
 * updates the paging flag, hides the loading view and refreshes the empty state; the refresh
 * spinner is stopped in every case.
 */
package com.vellevex.user.ui.fundiary

import android.view.View
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.repository.ApiRepository

internal suspend fun FunHubActivity.ThemeListController.loadInitialPage() {
    try {
        val response = ApiRepository.getChallengeMyTopics(1, limit)
        val list = response.data?.list ?: emptyList()
        val total = response.data?.pagination?.total ?: 0
        adapter?.submitList(list)
        // More pages are assumed if a full page came back or fewer items are shown than the total.
        // For example, with limit 20, 12 returned and total 12, this gives false.
        hasMore = list.size >= limit || (adapter?.itemCount ?: 0) < total
        loadingView.visibility = View.GONE
        updateEmptyState(list.size)
    } catch (e: Exception) {
        loadingView.visibility = View.GONE
        Logger.error("[FunHub] ThemeList load error: ${e.message}")
    } finally {
        isLoading = false
        refreshLayout.setRefreshing(false)
    }
}
