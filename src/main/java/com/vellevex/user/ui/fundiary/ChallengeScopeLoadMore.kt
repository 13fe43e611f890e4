/*
 * Requests the page held in page, appends its items to the adapter's list and recomputes hasMore,
 * resetting isLoading whatever the outcome.
 */
package com.vellevex.user.ui.fundiary

import com.vellevex.user.data.repository.ApiRepository

internal suspend fun FunHubActivity.ChallengeScopeController.loadMoreData() {
    try {
        val resp = ApiRepository.getChallengeList(page, limit, scope = scope)
        val items = resp.data?.list ?: emptyList()
        val total = resp.data?.pagination?.total ?: resp.data?.total ?: 0
        // Builds a new list from the current rows plus the new items, starting empty if there is
        // no adapter.
        val allItems = adapter?.currentList?.toMutableList() ?: ArrayList()
        allItems.addAll(items)
        adapter?.submitList(allItems)
        hasMore = items.size >= limit || (adapter?.itemCount ?: 0) < total
    } catch (e: Exception) {
        // Roll back the page so the next attempt requests it again
        page--
    } finally {
        isLoading = false
    }
}
