/*
 * Runs the requests behind the fun-index screen: paged loads of the user's own articles and
 * challenge diaries, and moving a fragment to the trash. Each loader reads page, limit and the tab
 * status from its page controller. It merges the returned rows with what the adapter already shows
 * and updates the loading, empty and pull-refresh views. Both loaders always clear isLoading and
 * step page back after a failed append, so the page counter is advanced before the call. Deletion
 * reports through toasts and reloads the current tab only when the server answers code 200.
 */
package com.vellevex.user.ui.fundiary

import android.view.View
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.model.ApproveFragmentParams
import com.vellevex.user.data.repository.ApiRepository

/**
 * Loads the controller's page of "my" articles of its category, filtered by the tab's status
 * ("created" or "participated"); reset replaces the list, otherwise the page is appended.
 */
internal suspend fun articleFetchRequest(controller: FunIndexActivity.ArticlePageController, reset: Boolean) = with(controller) {
    try {
        val res = ApiRepository.getMyArticleList(category = category, status = getStatus(), page = page, limit = limit)
        val list = res.data?.list ?: emptyList()
        // The total falls back from pagination.total to data.total and then to 0, so with no total
        // at all a short page ends paging.
        val total = res.data?.pagination?.total ?: res.data?.total ?: 0
        // An append keeps the adapter's current rows in front, e.g. 20 shown plus a page of 7
        // gives 27 rows.
        val shown = if (reset) list else (adapter?.currentList ?: emptyList()) + list
        adapter?.submitList(shown)
        // A full page assumes more; a short page checks the shown count against the total.
        hasMore = if (list.size < limit) shown.size < total else true
        loadingView.visibility = View.GONE
        val isEmpty = shown.isEmpty()
        emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        // Pull-down bounce is enabled only when the list is empty.
        pullRefresh.pullDownBounceEnabled = isEmpty
    } catch (e: Exception) {
        // A failure only logs and keeps the current rows; a failed next page is asked for again.
        loadingView.visibility = View.GONE
        Logger.error("[FunIndex] $category 加载失败: ${e.message}")
        // On a reset the page number is left unchanged.
        if (!reset) page--
    } finally {
        // Runs on both success and failure, so the loading flag and the refresh spinner are always
        // cleared.
        isLoading = false
        pullRefresh.setRefreshing(false)
    }
}

/**
 * Loads the controller's page of "my" challenge diaries filtered by the tab's status; reset
 * replaces the list, otherwise the page is appended.
 */
internal suspend fun challengeFetchRequest(controller: FunIndexActivity.ChallengePageController, reset: Boolean) = with(controller) {
    try {
        // Unlike the article loader no category is sent; scope "my" limits the list to the user's
        // own diaries.
        val res = ApiRepository.getChallengeList(page = page, limit = limit, status = getStatus(), scope = "my")
        val list = res.data?.list ?: emptyList()
        val total = res.data?.pagination?.total ?: res.data?.total ?: 0
        val shown = if (reset) list else (adapter?.currentList ?: emptyList()) + list
        adapter?.submitList(shown)
        // Uses the same hasMore rule as the article loader: a full page assumes more, a short page
        // compares shown rows with the total.
        hasMore = if (list.size < limit) shown.size < total else true
        loadingView.visibility = View.GONE
        val isEmpty = shown.isEmpty()
        emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        pullRefresh.pullDownBounceEnabled = isEmpty
    } catch (e: Exception) {
        loadingView.visibility = View.GONE
        Logger.error("[FunIndex] 挑战加载失败: ${e.message}")
        // Rolls back the page advanced for the failed append, so the next scroll requests the same
        // page again.
        if (!reset) page--
    } finally {
        isLoading = false
        pullRefresh.setRefreshing(false)
    }
}

/** Moves an article's first fragment to the trash and reloads the current tab. */
internal suspend fun deleteArticleFragmentRequest(fragmentId: Int, activity: FunIndexActivity) {
    try {
        // The trash move is sent as an ApproveFragmentParams with the action "delete".
        val res = ApiRepository.deleteArticleFragment(ApproveFragmentParams(fragmentId, "delete"))
        // Only code 200 counts as success; any other code shows the server message, or a fixed
        // fallback when msg is null.
        if (res.code == 200) {
            activity.showToast("已移入回收站")
            activity.reloadCurrentTab()
        } else {
            activity.showToast(res.msg ?: "删除失败")
        }
    } catch (e: Exception) {
        // A thrown request shows the error and skips the reload, so the list stays as it was.
        activity.showError(e)
    }
}

/** Challenge diaries are articles too: their first fragment goes to the trash the same way. */
internal suspend fun deleteChallengeFragmentRequest(fragmentId: Int, activity: FunIndexActivity) =
    deleteArticleFragmentRequest(fragmentId, activity)
