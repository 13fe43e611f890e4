/*
 * Appends the page numbered by the controller's current page to the adapter's list and recomputes
 * whether more pages remain.
 */
package com.vellevex.user.ui.fundiary

import com.vellevex.user.data.repository.ApiRepository

internal suspend fun FunHubActivity.ThemeListController.loadMorePage() {
    try {
        val response = ApiRepository.getChallengeMyTopics(page, limit)
        val list = response.data?.list ?: emptyList()
        val total = response.data?.pagination?.total ?: 0
        // Builds a new list instance because ListAdapter ignores a submit of the same list it
        // already holds.
        val combined = adapter?.currentList?.toMutableList() ?: mutableListOf()
        combined.addAll(list)
        adapter?.submitList(combined)
        hasMore = list.size >= limit || (adapter?.itemCount ?: 0) < total
    } catch (e: Exception) {
        // Roll back the page so the next scroll retries it
        page--
    } finally {
        isLoading = false
    }
}
