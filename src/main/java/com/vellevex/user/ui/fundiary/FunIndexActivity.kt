/*
 * Shows the user's own challenges, diaries and articles as pager tabs, each a paged list with
 * pull-to-refresh and load-more on scroll. FunPagerAdapter inflates each tab's own layout by
 * position and, on bind, builds a page controller for it. Both controller classes share one flow:
 * setup wires the list, buttons and refresh listener, then loads page 1. Scrolling near the end
 * requests the next page, and fetchData either replaces or appends the adapter list before
 * updating hasMore and the loading and empty views. Each controller keeps its own page, isLoading
 * and hasMore state, and delete clicks go through a shared confirmation dialog.
 */
package com.vellevex.user.ui.fundiary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.R
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.model.ArticleItem
import com.vellevex.user.data.model.ChallengeItem
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.article.ArticleDetailActivity
import kotlinx.coroutines.launch

class FunIndexActivity : AppCompatActivity() {

    /**
     * Status strings indexed by pager position; the tab controllers read the entry at their
     * position whenever they fetch, so position 0 sends "all".
     */
    private val statusMap = arrayOf("all", "ongoing", "pending_checkin", "completed", "archived")

    /**
     * Set by FunPagerAdapter.onBindViewHolder to the controller built for each tab; every bind
     * creates a new controller and overwrites the field.
     */
    private var challengePageController: ChallengePageController? = null
    private var diaryPageController: ArticlePageController? = null
    private var articlePageController: ArticlePageController? = null

    private fun showDeleteModal(
        title: String,
        message: String,
        onConfirm: () -> Unit
    ) {
        // Passes onConfirm straight through to the dialog, so the delete action itself is supplied
        // by the caller.
        DeleteConfirmDialog(
            context = this,
            title = title,
            message = message,
            onConfirm = onConfirm
        ).show()
    }

    /**
     * 挑战日志列表。
     */
    private inner class ChallengePageController(
        private val rootView: View,
        private val lifecycleOwner: LifecycleOwner,
        private val pullRefresh: PullRefreshLayout,
        private val getStatus: () -> String,
        private val onItemClick: (ChallengeItem) -> Unit,
        private val onDeleteClick: (ChallengeItem) -> Unit
    ) {
        private val loadingView: View = rootView.findViewById(R.id.challenge_loading)
        private val emptyView: View = rootView.findViewById(R.id.challenge_empty)
        private var adapter: FunChallengeAdapter? = null
        /**
         * One-based page number sent with each request; it is reset to 1 on reload and advanced by
         * loadMore.
         */
        private var page = 1
        private val limit = 20
        /**
         * Guards against overlapping requests: loadMore, the scroll listener and pull refresh all
         * do nothing while it is true.
         */
        private var isLoading = false
        /**
         * Cleared once the server appears to have no more items, after which scrolling no longer
         * triggers loadMore.
         */
        private var hasMore = true

        /**
         * Must run before reloadFromPage can do anything, because it creates the adapter that
         * reloadFromPage checks for; it ends by loading page 1.
         */
        fun setup() {
            adapter = FunChallengeAdapter(
                onItemClick = onItemClick,
                onDeleteClick = onDeleteClick
            )

            val recyclerView = rootView.findViewById<RecyclerView>(R.id.challenge_recycler_view)
            recyclerView.layoutManager = LinearLayoutManager(this@FunIndexActivity)
            recyclerView.adapter = adapter
            recyclerView.addOnScrollListener(LoadMoreScrollListener())

            rootView.findViewById<View>(R.id.challenge_empty_action)?.setOnClickListener {
                ActionRouteDispatcher.handle(this@FunIndexActivity, ActionRouteUrl.ARTICLE_EDITOR)
            }
            rootView.findViewById<View>(R.id.challenge_card_create)?.setOnClickListener {
                ActionRouteDispatcher.handle(this@FunIndexActivity, ActionRouteUrl.CHALLENGE_INDEX)
            }

            // Pull-down refresh goes through ReloadAction, which skips the reload while a request
            // is already running.
            pullRefresh.setOnRefreshListener(ReloadAction())
            loadInitialData()
        }

        fun reloadFromPage() {
            // Does nothing until setup has created the adapter, so it cannot fetch into a list
            // that is not yet attached.
            adapter?.let { loadInitialData() }
        }

        private fun loadInitialData() {
            loadingView.visibility = View.VISIBLE
            page = 1
            hasMore = true
            // Set before launching, so that a scroll or refresh event arriving before the
            // coroutine starts is already blocked.
            isLoading = true
            lifecycleOwner.lifecycleScope.launch {
                fetchData(isReset = true)
            }
        }

        private fun loadMore() {
            // Skips when a request is in flight or the last response showed no more data.
            if (isLoading || !hasMore) return
            isLoading = true
            // The page is advanced before the request; a failed request steps it back, so the
            // next load-more asks for the same page again.
            page++
            lifecycleOwner.lifecycleScope.launch {
                fetchData(isReset = false)
            }
        }

        private suspend fun fetchData(isReset: Boolean) {
            try {
                // Read at fetch time rather than captured once, so each request uses whatever the
                // supplier returns at that moment.
                val status = getStatus()
                Logger.info("[FunIndex] 挑战加载: page=$page status=$status scope=my")
                val res = ApiRepository.getChallengeList(
                    page = page,
                    limit = limit,
                    status = status,
                    scope = "my"
                )
                Logger.info("[FunIndex] 挑战响应: code=${res.code} msg=${res.msg} dataNull=${res.data == null}")
                // A null data payload is treated as an empty page instead of an error.
                val list = res.data?.list ?: emptyList()
                // Prefers pagination.total, then the top-level total, then 0. With a total of 0,
                // any short page ends paging.
                val total = res.data?.pagination?.total ?: res.data?.total ?: 0
                Logger.info("[FunIndex] 挑战数据: listSize=${list.size} total=$total")
                // A reset replaces the whole list, while load-more submits a new list made of the
                // current items plus the new page.
                if (isReset) adapter?.submitList(list)
                else adapter?.submitList((adapter?.currentList?.toMutableList() ?: mutableListOf()).apply { addAll(list) })
                // A full page (20 items) keeps hasMore true without checking total. On a short
                // page, paging continues only while the adapter holds fewer than total items. For
                // example, 12 new items with 52 held and a total of 52 gives false.
                hasMore = if (list.size < limit) (adapter?.itemCount ?: 0) < total else true
                loadingView.visibility = View.GONE
                val isEmpty = (adapter?.itemCount ?: 0) == 0
                emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
                // Passes whether the list is empty to the refresh layout.
                pullRefresh.setPullDownBounceEnabled(isEmpty)
            } catch (e: Exception) {
                loadingView.visibility = View.GONE
                Logger.error("[FunIndex] 挑战加载失败: ${e.message}")
                // Only load-more steps the page back, because a reset always starts again from
                // page 1.
                if (!isReset) page--
                e.printStackTrace()
            } finally {
                // Runs on success and failure alike, so the guard is released and the refresh
                // spinner is stopped either way.
                isLoading = false
                pullRefresh.setRefreshing(false)
            }
        }

        private inner class LoadMoreScrollListener : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Acts only on downward scrolls, and never while a request or pull refresh is
                // running or paging has ended.
                if (dy <= 0 || isLoading || !hasMore) return
                if (pullRefresh.isRefreshing) return
                val lm = rv.layoutManager as LinearLayoutManager
                val lastVisible = lm.findLastVisibleItemPosition()
                val total = lm.itemCount
                // Loads when the last visible row is within three rows of the end. With 20 rows,
                // last visible position 17 triggers a load and 16 does not.
                if (lastVisible >= total - 3) loadMore()
            }
        }

        private inner class ReloadAction : () -> Unit {
            override fun invoke() {
                // If a request is already running, the spinner started by this pull is hidden and
                // the running request is left to finish.
                if (isLoading) {
                    pullRefresh.setRefreshing(false)
                    return
                }
                loadInitialData()
            }
        }
    }

    /**
     * 文章列表。
     */
    private inner class ArticlePageController(
        private val rootView: View,
        private val lifecycleOwner: LifecycleOwner,
        private val pullRefresh: PullRefreshLayout,
        private val category: String,
        private val getStatus: () -> String
    ) {
        private val loadingView: View = rootView.findViewById(R.id.article_loading)
        private val emptyView: View = rootView.findViewById(R.id.article_empty)
        private var adapter: FunArticleAdapter? = null
        private var page = 1
        private val limit = 20
        private var isLoading = false
        private var hasMore = true

        fun setup() {
            adapter = FunArticleAdapter(
                onItemClick = { item ->
                    ArticleDetailActivity.start(this@FunIndexActivity, item.id, readOnly = false)
                },
                onDeleteClick = { item ->
                    showDeleteModal(
                        title = "删除文章",
                        message = "确定要删除这篇文章吗？删除后将移入回收站。"
                    ) {
                        deleteFragment(item)
                    }
                }
            )

            val recyclerView = rootView.findViewById<RecyclerView>(R.id.article_recycler_view)
            recyclerView.layoutManager = LinearLayoutManager(this@FunIndexActivity)
            recyclerView.adapter = adapter
            recyclerView.addOnScrollListener(LoadMoreScrollListener())

            rootView.findViewById<View>(R.id.article_empty_action)?.setOnClickListener {
                ActionRouteDispatcher.handle(this@FunIndexActivity, ActionRouteUrl.ARTICLE_EDITOR)
            }
            // Only the diary tab wires the create card, opening the editor with a JSON params
            // string that presets the category to diary.
            if (category == "diary") {
                rootView.findViewById<View>(R.id.diary_card_create)?.setOnClickListener {
                    ActionRouteDispatcher.handle(
                        this@FunIndexActivity,
                        ActionRouteUrl.ARTICLE_EDITOR,
                        mapOf(ActionRouteParams.KEY_PARAMS to """{"category":"diary"}""")
                    )
                }
            }

            pullRefresh.setOnRefreshListener(ReloadAction())
            loadInitialData()
        }

        fun reloadFromPage() {
            adapter?.let { loadInitialData() }
        }

        private fun loadInitialData() {
            loadingView.visibility = View.VISIBLE
            page = 1
            hasMore = true
            isLoading = true
            lifecycleOwner.lifecycleScope.launch {
                fetchData(isReset = true)
            }
        }

        private fun loadMore() {
            if (isLoading || !hasMore) return
            // As in the challenge list, the flag is set before the page is advanced and the
            // coroutine is launched.
            isLoading = true
            page++
            lifecycleOwner.lifecycleScope.launch {
                fetchData(isReset = false)
            }
        }

        private suspend fun fetchData(isReset: Boolean) {
            try {
                val res = ApiRepository.getMyArticleList(
                    category = category,
                    status = getStatus(),
                    page = page,
                    limit = limit
                )
                val rawList = res.data?.list ?: emptyList()
                val total = res.data?.pagination?.total ?: res.data?.total ?: 0
                // Because of type erasure, the safe cast only checks that rawList is a List and
                // does not check its elements. Anything that is not a list becomes an empty page.
                @Suppress("UNCHECKED_CAST")
                val list = rawList as? List<ArticleItem> ?: emptyList()
                if (isReset) adapter?.submitList(list)
                else adapter?.submitList((adapter?.currentList?.toMutableList() ?: mutableListOf()).apply { addAll(list) })
                // Uses the same paging rule as the challenge list: a full page keeps paging, and a
                // short page continues only while fewer than total items are shown.
                hasMore = if (list.size < limit) (adapter?.itemCount ?: 0) < total else true
                loadingView.visibility = View.GONE
                val isEmpty = (adapter?.itemCount ?: 0) == 0
                emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
                pullRefresh.setPullDownBounceEnabled(isEmpty)
            } catch (e: Exception) {
                loadingView.visibility = View.GONE
                Logger.error("[FunIndex] $category 加载失败: ${e.message}")
                // Unlike the challenge list, failures here are only logged through Logger, with
                // the category in the message.
                if (!isReset) page--
            } finally {
                isLoading = false
                pullRefresh.setRefreshing(false)
            }
        }

        private inner class LoadMoreScrollListener : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                if (dy <= 0 || isLoading || !hasMore) return
                if (pullRefresh.isRefreshing) return
                val lm = rv.layoutManager as LinearLayoutManager
                val lastVisible = lm.findLastVisibleItemPosition()
                val total = lm.itemCount
                if (lastVisible >= total - 3) loadMore()
            }
        }

        private inner class ReloadAction : () -> Unit {
            override fun invoke() {
                if (isLoading) {
                    pullRefresh.setRefreshing(false)
                    return
                }
                loadInitialData()
            }
        }
    }

    /**
     * ViewPager2 Adapter，每个位置使用各自的页面布局。
     */
    private inner class FunPagerAdapter : RecyclerView.Adapter<FunPagerAdapter.TabViewHolder>() {

        inner class TabViewHolder(view: View) : RecyclerView.ViewHolder(view)

        /**
         * Stable ids equal to the position, since each position always holds the same tab.
         */
        init { setHasStableIds(true) }

        override fun getItemCount() = tabTitles.size
        /**
         * Using the position as the view type gives every tab its own layout from tabLayoutIds,
         * and keeps a holder from being reused for a different tab.
         */
        override fun getItemViewType(position: Int) = position
        override fun getItemId(position: Int) = position.toLong()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(tabLayoutIds[viewType], parent, false)
            return TabViewHolder(view)
        }

        override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
            val rootView = holder.itemView
            // A tab whose layout has no PullRefreshLayout gets no controller, so its list is never
            // loaded.
            val pullRefresh = PullRefreshLayout.findInTree(rootView) ?: return

            when (holder.itemViewType) {
                0 -> {
                    val controller = ChallengePageController(
                        rootView,
                        this@FunIndexActivity,
                        pullRefresh,
                        getStatus = { statusMap[position] },
                        onItemClick = { item ->
                            // articleId 为 0 时退回使用挑战自身的 id
                            val articleId = item.articleId.takeIf { it != 0 } ?: item.id
                            ArticleDetailActivity.start(this@FunIndexActivity, articleId)
                        },
                        onDeleteClick = { item ->
                            showDeleteModal(
                                title = "删除日记",
                                message = "确定要删除这条挑战日记吗？删除后将移入回收站。"
                            ) {
                                deleteChallengeFragment(item)
                            }
                        }
                    )
                    // Setup runs immediately, so binding the tab also starts its first load.
                    challengePageController = controller.also { it.setup() }
                }
                1 -> diaryPageController =
                    ArticlePageController(
                        rootView,
                        this@FunIndexActivity,
                        pullRefresh,
                        "diary",
                        getStatus = { statusMap.getOrElse(position) { "all" } }
                    ).also { it.setup() }
                2 -> articlePageController =
                    ArticlePageController(
                        rootView,
                        this@FunIndexActivity,
                        pullRefresh,
                        "article",
                        getStatus = { statusMap.getOrElse(position) { "all" } }
                    ).also { it.setup() }
            }
        }
    }
}
