/*
 * Holds the enabled private categories and, for each category key, the paged diary list with its
 * page number, more-pages flag, load-more state and running job. Screens get a category's LiveData
 * through getDiaryList and getLoadingState. They then call loadDiaries with refresh for page 1, or
 * loadMore for the next page. Both paths create the LiveData on demand, so observers and loaders
 * share one instance. clearAccountData empties all of this without dropping the LiveData objects
 * that observers hold.
 */
package com.vellevex.user.ui.secret

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.vellevex.user.common.config.CategoryDefaults
import com.vellevex.user.common.config.DEFAULT_PAGE_SIZE
import com.vellevex.user.data.model.DiaryItem
import com.vellevex.user.data.model.PrivateCategoryItem
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.common.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 秘密页 ViewModel：私密分类（CategoryDefaults）与每个分类下分页加载的日记（diary/list）。
 * 日记列表、页码、是否还有更多和加载状态都按分类 key 分开保存。
 */
class SecretViewModel : BaseViewModel() {

    private val _categories = MutableLiveData<List<PrivateCategoryItem>>()
    /** 启用的私密分类 */
    val categories: LiveData<List<PrivateCategoryItem>> = _categories

    private val diaryLists = mutableMapOf<String, MutableLiveData<List<DiaryItem>>>()
    private val loadingStates = mutableMapOf<String, MutableLiveData<Boolean>>()
    private val pages = mutableMapOf<String, Int>()
    private val hasMoreMap = mutableMapOf<String, Boolean>()
    /**
     * Keys with at least one finished request, whether it succeeded or failed.
     */
    private val loadedKeys = mutableSetOf<String>()
    private val jobs = mutableMapOf<String, Job>()

    fun loadCategories() {
        viewModelScope.launch {
            _categories.value = CategoryDefaults.getPrivateCategories().filter { it.enabled }
        }
    }

    /** 登出时清空分类 */
    fun resetCategories() {
        _categories.value = emptyList()
    }

    fun getDiaryList(category: String): LiveData<List<DiaryItem>> =
        diaryLists.getOrPut(category) { MutableLiveData() }

    /** 加载更多的状态（列表底部的加载提示） */
    fun getLoadingState(category: String): LiveData<Boolean> =
        loadingStates.getOrPut(category) { MutableLiveData(false) }

    fun hasLoaded(category: String): Boolean = category in loadedKeys

    /**
     * A category that was never loaded counts as having more, so the first loadMore is allowed.
     */
    fun hasMore(category: String): Boolean = hasMoreMap[category] ?: true

    /**
     * 加载分类的日记：refresh 时从第 1 页重新加载（取消该分类正在进行的请求），
     * 否则在已有列表后追加下一页（已有请求进行中时不重复发起）。
     */
    fun loadDiaries(category: String, refresh: Boolean) {
        if (refresh) {
            jobs[category]?.cancel()
        } else if (jobs[category]?.isActive == true) {
            return
        }
        // pages holds the last successful page, so a failed load-more asks for the same page again
        // next time.
        val page = if (refresh) 1 else (pages[category] ?: 0) + 1
        val list = diaryLists.getOrPut(category) { MutableLiveData() }
        val loadingMore = loadingStates.getOrPut(category) { MutableLiveData(false) }
        // Only load-more shows the footer's loading state; a refresh does not.
        if (!refresh) loadingMore.value = true
        jobs[category] = viewModelScope.launch {
            try {
                val resp = ApiRepository.getDiaryList(category = category, page = page, limit = DEFAULT_PAGE_SIZE)
                val data = resp.data
                if (resp.isSuccess && data != null) {
                    // A refresh replaces the list; load-more appends the new page to the current
                    // value.
                    val items = if (refresh) data.list else (list.value ?: emptyList()) + data.list
                    val total = data.pagination?.total ?: data.total
                    pages[category] = page
                    // Paging ends once the list reaches total or a page comes back shorter than
                    // DEFAULT_PAGE_SIZE.
                    hasMoreMap[category] = items.size < total && data.list.size >= DEFAULT_PAGE_SIZE
                    loadedKeys.add(category)
                    list.value = items
                } else {
                    _errorMessage.value = resp.msg ?: "加载失败"
                    // 重新发出当前列表，让页面收起刷新状态
                    loadedKeys.add(category)
                    list.value = list.value ?: emptyList()
                }
            } catch (e: kotlinx.coroutines.CancellationException) {
                // Rethrown so a cancelled request posts no error and leaves the list untouched.
                throw e
            } catch (e: Exception) {
                _errorMessage.value = e.message ?: "网络连接失败"
                loadedKeys.add(category)
                list.value = list.value ?: emptyList()
            } finally {
                // Runs on success, failure and cancellation, so the loading footer is always
                // cleared.
                loadingMore.value = false
            }
        }
    }

    fun loadMore(category: String) {
        if (!hasMore(category)) return
        loadDiaries(category, refresh = false)
    }

    /** 删除日记（进回收站），成功后回调 */
    fun deleteDiary(id: Int, onSuccess: () -> Unit) {
        // Non-positive ids are ignored, with no request and no callback.
        if (id <= 0) return
        viewModelScope.launch {
            try {
                val resp = ApiRepository.deleteDiary(id)
                if (resp.isSuccess) onSuccess() else _errorMessage.value = resp.msg ?: "删除失败"
            } catch (e: Exception) {
                _errorMessage.value = e.message ?: "网络连接失败"
            }
        }
    }

    /** 切换账号时清除上一个账号的日记数据 */
    fun clearAccountData() {
        // Jobs are cancelled first, so no request from the previous account writes into the
        // cleared lists.
        jobs.values.forEach { it.cancel() }
        jobs.clear()
        pages.clear()
        hasMoreMap.clear()
        loadedKeys.clear()
        // Existing LiveData objects are emptied rather than removed, so views still observing them
        // see the cleared state.
        diaryLists.values.forEach { it.value = emptyList() }
        loadingStates.values.forEach { it.value = false }
    }
}
