/*
 * Loads the first page of the feed chosen by funType and shows it in the adapter. "challenge",
 * "love" and "emotion" go to their scoped endpoints, and any other funType is sent to the category
 * endpoint as the category name. Each result is mapped to ArticleItem and replaces the adapter's
 * list, then hasMore, the loading view and the empty state are updated. Whether the call succeeds
 * or throws, the finally block clears isLoading and stops the refresh indicator.
 */
package com.vellevex.user.ui.fundiary

import android.view.View
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.model.ArticleItem
import com.vellevex.user.data.model.ChallengeItem
import com.vellevex.user.data.model.EmotionItem
import com.vellevex.user.data.model.LoveItem
import com.vellevex.user.data.repository.ApiRepository

internal suspend fun FunHubActivity.FeatureScopeController.loadInitialData() {
    try {
        // The page is fixed at 1, so this call always restarts the feed from the start.
        val response = when (funType) {
            "challenge" -> ApiRepository.getChallengeList(page = 1, limit = limit, scope = scope)
            "love" -> ApiRepository.getLoveList(page = 1, limit = limit, scope = scope)
            "emotion" -> ApiRepository.getEmotionList(page = 1, limit = limit, scope = scope)
            else -> ApiRepository.getArticleListByCategory(category = funType, page = 1, limit = limit)
        }
        val paginatedData = response.data
        val rawList = paginatedData?.list ?: emptyList<Any>()
        // total prefers the nested pagination total, then the top-level total, and falls back to 0
        // when both are missing.
        val total = paginatedData?.pagination?.total ?: paginatedData?.total ?: 0
        Logger.info("[FunHub] FeatureScope loadInitial result: code=${response.code}" +
            " listSize=${rawList.size} total=$total")
        // Each type is copied into ArticleItem. Only challenge sets articleId and reads nickname
        // and avatar directly, love and emotion take the creator fields, and only emotion fills
        // currentMood. A list that fails the cast becomes empty.
        val items = when (funType) {
            "challenge" -> (rawList as? List<ChallengeItem>)?.map { ArticleItem(id = it.id, articleId = it.articleId, title = it.title, contentSummary = it.contentSummary, mood = it.mood, weather = it.weather, fragmentCount = it.fragmentCount, createTime = it.createTime, nickname = it.nickname, avatar = it.avatar, creatorUid = it.creatorUid, firstFragmentId = it.firstFragmentId, thumbnailUrl = it.thumbnailUrl) } ?: emptyList()
            "love" -> (rawList as? List<LoveItem>)?.map { ArticleItem(id = it.id, title = it.title, contentSummary = it.contentSummary, mood = it.mood, weather = it.weather, fragmentCount = it.fragmentCount, createTime = it.createTime, nickname = it.creatorNickname, avatar = it.creatorAvatar, creatorUid = it.creatorUid, thumbnailUrl = it.thumbnailUrl, firstFragmentId = it.firstFragmentId, nextMood = it.nextMood) } ?: emptyList()
            "emotion" -> (rawList as? List<EmotionItem>)?.map { ArticleItem(id = it.id, title = it.title, contentSummary = it.contentSummary, mood = it.mood, weather = it.weather, fragmentCount = it.fragmentCount, createTime = it.createTime, nickname = it.creatorNickname, avatar = it.creatorAvatar, creatorUid = it.creatorUid, thumbnailUrl = it.thumbnailUrl, firstFragmentId = it.firstFragmentId, currentMood = it.currentMood, nextMood = it.nextMood) } ?: emptyList()
            else -> rawList as? List<ArticleItem> ?: emptyList()
        }
        // This replaces the whole list, so earlier pages are dropped on refresh.
        adapter?.submitList(items)
        // Say limit is 10. Ten items give true. Four items with total 4 give false, because the
        // list already holds everything.
        hasMore = items.size >= limit || (adapter?.itemCount ?: 0) < total
        loadingView.visibility = View.GONE
        updateEmptyState(items.size)
    } catch (e: Exception) {
        // On failure the old list, hasMore and the empty state are left as they were. Only the
        // spinner is hidden.
        loadingView.visibility = View.GONE
        Logger.error("[FunHub] FeatureScope load error: ${e.message}")
    } finally {
        isLoading = false
        refreshLayout.setRefreshing(false)
    }
}
