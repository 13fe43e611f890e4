/*
 * Loads the next page for the same funType routing and ArticleItem mapping as the initial load,
 * using the controller's current page value as given. The new items are appended to a copy of the
 * adapter's list and submitted as a new list. On any exception the error is not logged and page is
 * decremented by one. The finally block always clears isLoading.
 */
package com.vellevex.user.ui.fundiary

import com.vellevex.user.data.model.ArticleItem
import com.vellevex.user.data.model.ChallengeItem
import com.vellevex.user.data.model.EmotionItem
import com.vellevex.user.data.model.LoveItem
import com.vellevex.user.data.repository.ApiRepository

internal suspend fun FunHubActivity.FeatureScopeController.loadMoreData() {
    try {
        val response = when (funType) {
            "challenge" -> ApiRepository.getChallengeList(page = page, limit = limit, scope = scope)
            "love" -> ApiRepository.getLoveList(page = page, limit = limit, scope = scope)
            "emotion" -> ApiRepository.getEmotionList(page = page, limit = limit, scope = scope)
            else -> ApiRepository.getArticleListByCategory(category = funType, page = page, limit = limit)
        }
        val paginatedData = response.data
        val rawList = paginatedData?.list ?: emptyList<Any>()
        val total = paginatedData?.pagination?.total ?: paginatedData?.total ?: 0
        val items = when (funType) {
            "challenge" -> (rawList as? List<ChallengeItem>)?.map { ArticleItem(id = it.id, articleId = it.articleId, title = it.title, contentSummary = it.contentSummary, mood = it.mood, weather = it.weather, fragmentCount = it.fragmentCount, createTime = it.createTime, nickname = it.nickname, avatar = it.avatar, creatorUid = it.creatorUid, firstFragmentId = it.firstFragmentId, thumbnailUrl = it.thumbnailUrl) } ?: emptyList()
            "love" -> (rawList as? List<LoveItem>)?.map { ArticleItem(id = it.id, title = it.title, contentSummary = it.contentSummary, mood = it.mood, weather = it.weather, fragmentCount = it.fragmentCount, createTime = it.createTime, nickname = it.creatorNickname, avatar = it.creatorAvatar, creatorUid = it.creatorUid, thumbnailUrl = it.thumbnailUrl, firstFragmentId = it.firstFragmentId, nextMood = it.nextMood) } ?: emptyList()
            "emotion" -> (rawList as? List<EmotionItem>)?.map { ArticleItem(id = it.id, title = it.title, contentSummary = it.contentSummary, mood = it.mood, weather = it.weather, fragmentCount = it.fragmentCount, createTime = it.createTime, nickname = it.creatorNickname, avatar = it.creatorAvatar, creatorUid = it.creatorUid, thumbnailUrl = it.thumbnailUrl, firstFragmentId = it.firstFragmentId, currentMood = it.currentMood, nextMood = it.nextMood) } ?: emptyList()
            else -> rawList as? List<ArticleItem> ?: emptyList()
        }
        // The list is copied because currentList cannot be changed directly, and a new instance
        // lets the adapter see the change. For example, 20 shown items plus 7 fetched gives 27.
        val newList = adapter?.currentList?.toMutableList() ?: mutableListOf()
        newList.addAll(items)
        adapter?.submitList(newList)
        // This is the same rule as the initial load: a full page, or fewer shown items than total,
        // keeps paging on.
        hasMore = items.size >= limit || (adapter?.itemCount ?: 0) < total
    } catch (e: Exception) {
        // The page number steps back one, so the next attempt asks for the same page.
        page--
    } finally {
        isLoading = false
    }
}
