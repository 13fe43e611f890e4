/*
 * Fetches page 1 for the controller's scope and replaces the adapter contents. It then updates
 * hasMore and the empty state, and the finally block clears isLoading and the refresh spinner on
 * success or failure.
 */
package com.vellevex.user.ui.fundiary

import android.view.View
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.repository.ApiRepository

/**
 * ChallengeScopeLoadInitial.kt — Controller methods for ChallengeScopeController.
 */
internal suspend fun FunHubActivity.ChallengeScopeController.loadInitialData() {
    try {
        val resp = ApiRepository.getChallengeList(1, limit, scope = scope)
        val items = resp.data?.list ?: emptyList()
        val total = resp.data?.pagination?.total ?: resp.data?.total ?: 0
        Logger.info("[FunHub] ChallengeScope loadInitial result: code=${resp.code} listSize=${items.size} total=$total")
        adapter?.submitList(items)
        // More pages are assumed if a full page arrived or fewer rows are shown than total; for
        // example, limit 20, 12 items and total 30 gives true.
        hasMore = items.size >= limit || (adapter?.itemCount ?: 0) < total
        loadingView.visibility = View.GONE
        updateEmptyState(items.size)
    } catch (e: Exception) {
        loadingView.visibility = View.GONE
        Logger.error("[FunHub] ChallengeScope load error: ${e.message}")
    } finally {
        isLoading = false
        refreshLayout.setRefreshing(false)
    }
}
