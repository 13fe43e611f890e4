/*
 * Holds the state of a detail screen for one article, either the "article" or the "love" type, and
 * its paged fragments, exposing read-only LiveData over private mutable holders. loadArticle must
 * run first: it stores articleId, funType and fromTrash, which paging, favorites, visibility,
 * approval, deletion and the source toggle all reuse, and it ends by calling checkFavoriteStatus.
 * loadCurrentUser should run before it, because the creator check compares against currentUserId.
 * Image URLs come from the article body and from each fragment into previewImages, and
 * loadMoreFragments extends that list in step with fragments.
 */
package com.vellevex.user.ui.article

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.ApproveFragmentParams
import com.vellevex.user.data.model.ArticleFragment
import com.vellevex.user.data.model.ArticleItem
import com.vellevex.user.data.model.FavoriteParams
import com.vellevex.user.data.model.PartnerApplyParams
import com.vellevex.user.data.model.SetVisibilityParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.common.BaseViewModel

/**
 * 日记详情 ViewModel
 */
class ArticleDetailViewModel : BaseViewModel() {

    /**
     * Tag passed to Logger.error when paging, favoriting or deleting fails.
     */
    private val TAG = "ArticleDetailVM"

    // ====================== 核心状态 ======================
    private val _article = MutableLiveData<ArticleItem?>()
    /**
     * Null until a load succeeds; later local changes replace it with a copy instead of changing
     * the held item.
     */
    val article: LiveData<ArticleItem?> = _article

    /**
     * Every change assigns a new list and never mutates the held one, so observers always receive
     * a new value.
     */
    private val _fragments = MutableLiveData<List<ArticleFragment>>(emptyList())
    val fragments: LiveData<List<ArticleFragment>> = _fragments

    /** 是否是文章创建者（文章的 userId/creatorId == 当前用户） */
    private val _isCreator = MutableLiveData(false)
    val isCreator: LiveData<Boolean> = _isCreator

    /** 是否已校验过 userId 与文章 userId 的比对（区分"未校验"与"非创建者"） */
    val isCreatorChecked = MutableLiveData(false)

    /** 是否已收藏 */
    private val _isFavorited = MutableLiveData(false)
    val isFavorited: LiveData<Boolean> = _isFavorited

    /** 是否已校验过收藏状态 */
    val isFavoriteChecked = MutableLiveData(false)

    /** 恋语模式：非创建者以恋人身份查看 */
    private val _isLover = MutableLiveData(false)
    /**
     * Only ever set to true, in loadArticle; nothing resets it, so a later reload keeps it true.
     */
    val isLover: LiveData<Boolean> = _isLover

    /** 预览图片列表（正文+所有片段中的 <img>） */
    private val _previewImages = MutableLiveData<List<String>>(emptyList())
    /**
     * Order is body images first, then each fragment's images in list order, then those of later
     * pages appended.
     */
    val previewImages: LiveData<List<String>> = _previewImages

    // 分页状态（片段翻页用）
    var fragmentPage = 1
        private set
    /**
     * Read by loadMoreFragments as a gate; fragmentPage is reset to 1 on each load and then
     * overwritten with the page number the server reports.
     */
    private val _fragmentHasMore = MutableLiveData(false)
    val fragmentHasMore: LiveData<Boolean> = _fragmentHasMore
    /**
     * Stays true while a page request runs, so a second scroll trigger cannot start an overlapping
     * load.
     */
    private val _fragmentLoadingMore = MutableLiveData(false)
    val fragmentLoadingMore: LiveData<Boolean> = _fragmentLoadingMore

    // visibleMode === 4 → 私密
    private val _isVisible = MutableLiveData(true)
    /**
     * False only when the article's visibleMode is 4; unknown or non-numeric modes count as
     * visible.
     */
    val isVisible: LiveData<Boolean> = _isVisible

    // 操作消息（toast）
    private val _toastMessage = MutableLiveData<String?>()
    /**
     * clearToast puts this back to null once the page has shown the message.
     */
    val toastMessage: LiveData<String?> = _toastMessage

    fun clearToast() {
        _toastMessage.value = null
    }

    /**
     * Becomes true only when deleteFragment reports the article was moved to the trash; nothing
     * sets it back.
     */
    private val _articleDeleted = MutableLiveData(false)
    val articleDeleted: LiveData<Boolean> = _articleDeleted

    // ====================== 当前用户信息 ======================
    var currentUserId: Int = 0
        private set

    fun loadCurrentUser() {
        try {
            // A missing or non-numeric id becomes 0, and an exception leaves the previous value;
            // with 0 the creator check below can never pass.
            currentUserId = StorageManager.getInstance().getCurrentUserId().toIntOrNull() ?: 0
        } catch (e: Exception) {
        }
    }

    /**
     * 加载文章详情
     * type: "article"（日记）/ "love"（恋语）
     */
    var articleId: Int = 0
        private set
    var funType: String = "article"
        private set
    /**
     * Java callers see the getter as isFromTrash().
     */
    @get:JvmName("isFromTrash")
    var fromTrash: Boolean = false
        private set

    fun loadArticle(id: Int, type: String = "article", trash: Boolean = false) {
        articleId = id
        funType = type
        fromTrash = trash
        // Paging restarts on every load, including reloads after approving a fragment, so pages
        // fetched earlier are dropped.
        fragmentPage = 1

        // Requests the first fragment page with fragmentPageSize; fromTrash is sent as 1, or as
        // null when false.
        launchRequest {
            callApi(
                apiCall = {
                    ApiRepository.getArticleDetail(
                        id = id,
                        fragmentPage = 1,
                        fragmentLimit = fragmentPageSize,
                        fromTrash = if (fromTrash) 1 else null
                    )
                },
                onSuccess = { item ->
                    if (item != null) {
                        _article.value = item
                        // A non-empty category from the server overrides the requested type, e.g.
                        // loading with "article" when the category is "love" switches to love
                        // mode, which turns off favorites and can set lover mode.
                        if (!item.category.isNullOrEmpty() && item.category != funType) {
                            funType = item.category ?: funType
                        }
                        val vm = item.visibleMode
                        // Accepts any Number, so 4 or 4.0 both give false; a value of any other
                        // type keeps the article visible.
                        _isVisible.value = when (vm) {
                            is Number -> vm.toInt() != 4
                            else -> true // 默认可见
                        }
                        // Initial value from the detail response; checkFavoriteStatus may replace
                        // it shortly after.
                        _isFavorited.value = item.isFavorite

                        // 加载片段
                        _fragments.value = item.fragments

                        // 分页状态
                        item.fragmentPagination?.let {
                            _fragmentHasMore.value = it.hasMore
                            fragmentPage = it.page
                        } ?: run {
                            _fragmentHasMore.value = false
                        }

                        // 提取所有 <img> 预览
                        val allImages = mutableListOf<String>()
                        extractImageUrls(item.content, allImages)
                        for (f in item.fragments) {
                            extractImageUrls(f.content, allImages)
                        }
                        _previewImages.value = allImages

                        // 判断创建者：依次取 userIdSnake、userId、creatorId
                        val creatorUserId = when {
                            // Takes the first positive id, e.g. userIdSnake 0 and userId 12 give
                            // 12; otherwise creatorId is used even when it is 0.
                            item.userIdSnake > 0 -> item.userIdSnake
                            item.userId > 0 -> item.userId
                            else -> item.creatorId
                        }
                        // Both ids must be positive, so an unknown user (0) never matches an
                        // article whose creator id is also 0.
                        _isCreator.value = currentUserId > 0
                                && creatorUserId > 0
                                && creatorUserId == currentUserId
                        isCreatorChecked.value = true

                        // 恋语模式下，非创建者自动以恋人身份查看
                        if (funType == "love" && _isCreator.value != true) {
                            _isLover.value = true
                        }

                        // 检查收藏状态
                        checkFavoriteStatus()
                    } else {
                        // A success with no body counts as a missing article.
                        _errorMessage.value = "日记不存在"
                    }
                },
                onError = { _, msg ->
                    _errorMessage.value = msg.ifEmpty { "加载失败" }
                }
            )
        }
    }

    /**
     * 加载更多片段（滚动加载下一页）
     */
    fun loadMoreFragments() {
        // Skips the call when a page is already loading or the last response said there are no
        // more pages.
        if (_fragmentLoadingMore.value == true) return
        if (_fragmentHasMore.value != true) return

        _fragmentLoadingMore.value = true
        launchRequest(false) {
            try {
                // The next page is derived from the server's last reported page, not from a local
                // counter.
                val nextPage = fragmentPage + 1
                val resp = ApiRepository.getArticleDetail(
                    id = articleId,
                    fragmentPage = nextPage,
                    fragmentLimit = fragmentPageSize,
                    fromTrash = if (fromTrash) 1 else null
                )
                val body = resp.data
                if (resp.isSuccess && body != null) {
                    val newFragments = body.fragments
                    // A page without fragments changes nothing, including fragmentPage and the
                    // hasMore flag.
                    if (newFragments.isNotEmpty()) {
                        // 提取新片段的图片
                        val newImages = mutableListOf<String>()
                        for (f in newFragments) {
                            extractImageUrls(f.content, newImages)
                        }
                        // 合并到现有列表
                        val currentFragments = _fragments.value ?: emptyList()
                        // Appends without removing duplicates; new images are appended to
                        // previewImages in the same order.
                        _fragments.value = currentFragments + newFragments

                        val currentImages = _previewImages.value ?: emptyList()
                        _previewImages.value = currentImages + newImages

                        // 更新分页
                        body.fragmentPagination?.let {
                            fragmentPage = it.page
                            _fragmentHasMore.value = it.hasMore
                        }
                    }
                } else {
                    Logger.error("加载更多片段失败: ${resp.msg}", TAG)
                    _toastMessage.value = "加载更多失败"
                }
            } catch (e: Exception) {
                Logger.error("加载更多片段异常: ${e.message}", TAG)
                _toastMessage.value = "加载更多失败"
            } finally {
                // Clears the flag on every path, including errors, so paging can be tried again.
                _fragmentLoadingMore.value = false
            }
        }
    }

    /**
     * Shared by the first load and every later page; it is read only inside methods, so declaring
     * it after them has no effect.
     */
    private val fragmentPageSize = 20

    /**
     * 收藏/取消收藏
     */
    fun toggleFavorite() {
        // Love articles cannot be favorited; the call returns without any message.
        if (funType == "love") return

        launchRequest(false) {
            try {
                val resp = ApiRepository.favoriteArticle(
                    FavoriteParams(articleId = articleId)
                )
                if (resp.isSuccess) {
                    // Prefers the server's result; with no data it flips the local flag, whose
                    // non-null value rests on the holder starting at false and only ever receiving
                    // Booleans.
                    val favorited = resp.data?.favorited ?: !_isFavorited.value!!
                    _isFavorited.value = favorited
                    _toastMessage.value = if (favorited) "已收藏" else "已取消收藏"
                }
            } catch (e: Exception) {
                Logger.error("收藏失败: ${e.message}", TAG)
            }
        }
    }

    /**
     * 检查收藏状态
     */
    private fun checkFavoriteStatus() {
        // Love articles are marked checked immediately and never query the server.
        if (funType == "love") {
            isFavoriteChecked.value = true
            return
        }
        launchRequest(false) {
            try {
                val resp = ApiRepository.isArticleFavorited(articleId)
                val result = resp.data
                if (resp.isSuccess && result != null) {
                    _isFavorited.value = result.favorited
                }
            } catch (_: Exception) {
                // 忽略错误
            }
            // Placed after the try so the flag is set even when the request throws.
            isFavoriteChecked.value = true
        }
    }

    /**
     * 设置文章可见/私密
     */
    fun setVisibility(visibleMode: Int) {
        // 仅创建人可切换
        if (_isCreator.value != true) return
        // Non-creators return silently, before any request is made.
        launchRequest(false) {
            callApi(
                apiCall = {
                    ApiRepository.setArticleVisibility(
                        SetVisibilityParams(
                            articleId = articleId,
                            visibleMode = visibleMode
                        )
                    )
                },
                onSuccess = { body ->
                    if (body != null) {
                        // Uses the mode the server returns rather than the requested one, e.g. a
                        // reply of 4 hides the article even if another mode was asked for.
                        _isVisible.value = body.visibleMode != 4
                        // 同步到 _article 让页面重新观察到变化
                        val current = _article.value
                        if (current != null) {
                            // Copying into _article gives observers of the article a new value
                            // with the new mode.
                            _article.value = current.copy(visibleMode = body.visibleMode)
                        }
                    }
                    _toastMessage.value = "已设置可见范围"
                },
                onError = { _, msg -> _toastMessage.value = msg.ifEmpty { "设置失败" } }
            )
        }
    }

    /**
     * 审核段落
     */
    fun approveFragment(fragmentId: Int, action: String) {
        // After a success it reloads the whole article with the stored id, type and trash flag,
        // which resets paging to page 1.
        launchRequest(false) {
            callApi(
                apiCall = {
                    ApiRepository.approveArticleFragment(
                        ApproveFragmentParams(fragmentId = fragmentId, action = action)
                    )
                },
                onSuccess = {
                    _toastMessage.value = if (action == "approve") "已通过" else "已拒绝"
                    // 刷新文章详情
                    loadArticle(articleId, funType, fromTrash)
                },
                onError = { _, msg ->
                    _toastMessage.value = msg.ifEmpty { "操作失败" }
                }
            )
        }
    }

    /**
     * 删除段落
     * 文章已移入回收站时通知页面，否则刷新片段并同步更新 _article 的心情/下一句
     */
    fun deleteFragment(fragmentId: Int) {
        launchRequest(false) {
            try {
                // Reuses ApproveFragmentParams with the fixed action "delete".
                val resp = ApiRepository.deleteArticleFragment(
                    ApproveFragmentParams(fragmentId = fragmentId, action = "delete")
                )
                if (resp.isSuccess) {
                    // 后端返回 data.articleDeleted 为 true 表示文章已移入回收站
                    val articleDeleted = resp.data?.articleDeleted ?: false
                    if (articleDeleted) {
                        _toastMessage.value = "已移入回收站"
                        _articleDeleted.value = true
                    } else {
                        _toastMessage.value = "已删除"
                        val currentFragments = _fragments.value?.toMutableList() ?: mutableListOf()
                        // Removes by id; an id that is not in the list leaves the list unchanged
                        // apart from the new copy.
                        currentFragments.removeAll { it.id == fragmentId }
                        _fragments.value = currentFragments.toList()
                        // 仍有片段时，用最后一个片段同步更新头部的心情和下一句
                        if (currentFragments.isNotEmpty()) {
                            // The last remaining fragment drives the header; a null or empty mood
                            // keeps the article's current value, e.g. mood "" and nextMood "calm"
                            // change only nextMood.
                            val last = currentFragments.last()
                            val currentArticle = _article.value
                            if (currentArticle != null) {
                                _article.value = currentArticle.copy(
                                    currentMood = last.mood.takeIf { !it.isNullOrEmpty() } ?: currentArticle.currentMood,
                                    nextMood = last.nextMood.takeIf { !it.isNullOrEmpty() } ?: currentArticle.nextMood
                                )
                            }
                        }
                    }
                } else {
                    // The server message is shown when present, otherwise a generic failure text.
                    _toastMessage.value = resp.msg ?: "删除失败"
                }
            } catch (e: Exception) {
                Logger.error("删除失败: ${e.message}", TAG)
                _toastMessage.value = "网络错误"
            }
        }
    }

    /**
     * 切换原文可见
     */
    fun toggleSourceVisible(isOn: Boolean) {
        // Needs a loaded article, because the update sends the full set of fields taken from it.
        val current = _article.value ?: return
        launchRequest(false) {
            // Fields that are null are sent as empty strings, and on success the article is
            // rebuilt from the copy taken before the request.
            callApi(
                apiCall = {
                    ApiRepository.updateArticle(
                        mapOf(
                            "id" to articleId,
                            "title" to (current.title ?: ""),
                            "content" to (current.content ?: ""),
                            "mood" to (current.mood ?: ""),
                            "weather" to (current.weather ?: ""),
                            "thumbnail_url" to (current.thumbnailUrl ?: ""),
                            "source_visible" to if (isOn) 1 else 0
                        )
                    )
                },
                onSuccess = {
                    _article.value = current.copy(sourceVisible = if (isOn) 1 else 0)
                    _toastMessage.value = if (isOn) "已开启原文可见" else "已关闭原文可见"
                },
                onError = { _, msg -> _toastMessage.value = msg.ifEmpty { "操作失败" } }
            )
        }
    }

    /**
     * 申请伴侣关系
     */
    fun applyPartner(userId: Int, onResult: (Boolean, String) -> Unit) {
        // Results go only through onResult and never through toastMessage; an exception with no
        // message reports a network error text.
        launchRequest(false) {
            try {
                val resp = ApiRepository.sendPartnerRequest(
                    PartnerApplyParams(receiverId = userId)
                )
                if (resp.isSuccess) {
                    onResult(true, "申请已发送")
                } else {
                    onResult(false, resp.msg ?: "操作失败")
                }
            } catch (e: Exception) {
                onResult(false, e.message ?: "网络错误")
            }
        }
    }

    /**
     * 获取伴侣关系状态，失败时回调 -1
     */
    fun getPartnerStatus(userId: Int, onResult: (Int) -> Unit) {
        // Any failure, empty data or exception reports -1; otherwise the server's relationStatus
        // is passed on unchanged.
        launchRequest(false) {
            try {
                val resp = ApiRepository.getPartnerRelationStatus(userId)
                val data = resp.data
                if (resp.isSuccess && data != null) {
                    onResult(data.relationStatus)
                } else {
                    onResult(-1)
                }
            } catch (_: Exception) {
                onResult(-1)
            }
        }
    }

    // ====================== HTML 提取工具 ======================

    /**
     * 从 HTML 内容中提取所有 <img> 的 src
     */
    private fun extractImageUrls(html: String?, out: MutableList<String>) {
        if (html.isNullOrEmpty()) return
        var s = html
        // 解 HTML entity
        s = s.replace("&lt;", "<").replace("&gt;", ">")
            .replace("&amp;", "&").replace("&quot;", "\"")

        // Only quoted src values are found, and a value stops at the first quote; because [^>]* is
        // greedy, the last src= in a tag wins, and attributes such as data-src also match.
        val regex = Regex(
            pattern = """<img[^>]*src=['"]([^'"]+)['"]""",
            option = RegexOption.IGNORE_CASE
        )
        for (m in regex.findAll(s)) {
            val src = m.groupValues[1].trim()
            // Blank values are skipped, but repeated URLs are all kept.
            if (src.isNotEmpty()) out.add(src)
        }
    }
}
