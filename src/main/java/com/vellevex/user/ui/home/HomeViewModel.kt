/*
 * Keeps a separate paginated article list for each home tab, keyed by category string across
 * parallel maps for page, more-flag, loading flag, generation and LiveData. loadDiaryList sends a
 * page request through launchRequest and callApi, then replaces or extends that category's
 * LiveData. loadMore advances the stored page before delegating with refresh false. A per-category
 * generation, bumped on each refresh, lets the callbacks of superseded requests return without
 * touching state.
 */
package com.vellevex.user.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.model.ArticleItem
import com.vellevex.user.data.model.PaginatedData
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.common.BaseViewModel

/**
 * 首页 ViewModel
 */
class HomeViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "HomeViewModel"
    }

    /**
     * Also decides hasMore: a page with fewer than 15 items marks the category as exhausted.
     */
    private val pageSize = 15
    private val pageMap: MutableMap<String, Int> = mutableMapOf()
    private val dataMap: MutableMap<String, MutableLiveData<List<ArticleItem>>> = mutableMapOf()
    private val hasMoreMap: MutableMap<String, Boolean> = mutableMapOf()
    private val loadingMap: MutableMap<String, Boolean> = mutableMapOf()
    private val loadedCategories: MutableSet<String> = mutableSetOf()
    /**
     * Each request captures the current value; a callback seeing a different value returns at
     * once, so an older load-more finishing after a refresh cannot append to the new list.
     */
    private val generationMap: MutableMap<String, Int> = mutableMapOf()

    // 按 tab 维度的加载状态
    private val loadingStateMap: MutableMap<String, MutableLiveData<Boolean>> = mutableMapOf()

    /**
     * 获取日记列表（按分类）
     */
    fun getDiaryList(category: String): LiveData<List<ArticleItem>> {
        // Creates the empty LiveData lazily so the UI can observe before any load; onSuccess fills
        // this same instance.
        return dataMap.getOrPut(category) { MutableLiveData(emptyList()) }
    }

    /**
     * 获取加载状态 LiveData（true=加载中，false=空闲）
     */
    fun getLoadingState(category: String): MutableLiveData<Boolean> =
        loadingStateMap.getOrPut(category) { MutableLiveData(false) }

    /**
     * 是否还有更多数据（是否可继续上拉加载）
     */
    fun hasMore(category: String): Boolean = hasMoreMap[category] ?: false

    /**
     * 是否正在加载中
     */
    fun isLoading(category: String): Boolean = loadingMap[category] == true

    /**
     * 是否已加载过该分类（成功或失败均计入）
     */
    fun hasLoaded(category: String): Boolean = category in loadedCategories

    /**
     * 加载日记列表
     */
    fun loadDiaryList(category: String, refresh: Boolean = true) {
        Logger.info("[LOGIN_FLOW] loadDiaryList, category=$category, refresh=$refresh", TAG)
        
        // Only load-more is refused while loading; a refresh always proceeds and supersedes the
        // running request through the generation.
        if (!refresh && loadingMap[category] == true) return

        // The first refresh of a category moves its generation from 0 to 1.
        if (refresh) generationMap[category] = (generationMap[category] ?: 0) + 1
        val generation = generationMap[category] ?: 0
        val page = if (refresh) {
            pageMap[category] = 1
            hasMoreMap[category] = true
            1
        } else {
            // loadMore has already advanced the page, e.g. from 1 to 2, so 2 is requested here.
            pageMap[category] ?: 1
        }

        loadingMap[category] = true
        if (!refresh) {
            // Only load-more sets this flag, and only if getLoadingState has already created the
            // entry.
            loadingStateMap[category]?.value = true
        }

        launchRequest(false) {
            // An empty category is sent as a null code.
            val categoryCode = category.ifEmpty { null }
            callApi(
                apiCall = {
                    ApiRepository.getArticleListByCategory(categoryCode, page, pageSize)
                },
                onSuccess = { data: PaginatedData<ArticleItem>? ->
                    if ((generationMap[category] ?: 0) != generation) return@callApi
                    val items = data?.list ?: emptyList()
                    val liveData = dataMap.getOrPut(category) { MutableLiveData(emptyList()) }
                    
                    loadedCategories.add(category)
                    if (refresh) {
                        liveData.value = items
                    } else {
                        val currentList = liveData.value ?: emptyList()
                        // Appends the new page, e.g. 15 existing items plus 15 new ones gives 30.
                        liveData.value = currentList + items
                    }
                    
                    hasMoreMap[category] = items.size >= pageSize
                    loadingMap[category] = false
                    loadingStateMap[category]?.value = false
                },
                onError = { _: Int, _: String ->
                    if ((generationMap[category] ?: 0) != generation) return@callApi
                    if (!refresh) pageMap[category] = page - 1
                    loadedCategories.add(category)
                    loadingMap[category] = false
                    loadingStateMap[category]?.value = false
                }
            )
            // callApi reports a thrown failure (no network, timeout) itself and calls neither
            // callback, so a load-more of this generation still marked loading is undone here too.
            if (!refresh && loadingMap[category] == true && (generationMap[category] ?: 0) == generation) {
                // Undoes loadMore's increment, e.g. 2 back to 1, so the next loadMore asks for
                // page 2 again.
                pageMap[category] = page - 1
                loadingMap[category] = false
                loadingStateMap[category]?.value = false
            }
        }
    }

    /**
     * 加载更多
     */
    fun loadMore(category: String) {
        // A category with no entry yet is not blocked; only an explicit false stops paging.
        if (hasMoreMap[category] == false) return
        if (loadingMap[category] == true) return
        val currentPage = pageMap[category] ?: 1
        pageMap[category] = currentPage + 1
        loadDiaryList(category, refresh = false)
    }

    /**
     * 按顺序逐个加载外部传入的 category 列表
     */
    fun loadAllTabs(categories: List<String>) {
        Logger.info("[LOGIN_FLOW] loadAllTabs, categories=$categories", TAG)
        // Each call bumps that category's generation and resets it to page 1.
        for (category in categories) {
            loadDiaryList(category, refresh = true)
        }
    }

    /**
     * 清空某个 tab 的数据与状态
     */
    fun clearTabData(category: String) {
        pageMap[category] = 1
        // With false stored, loadMore does nothing until a refresh sets it back to true.
        hasMoreMap[category] = false
        loadingMap[category] = false
        dataMap[category]?.value = emptyList()
        loadingStateMap[category]?.value = false
        loadedCategories.remove(category)
    }
}
