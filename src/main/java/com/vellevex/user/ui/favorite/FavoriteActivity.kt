/*
 * Drives a paged favorites list screen. onCreate reads the VIP flag once, binds the views, sets up
 * insets and listeners, then requests page 1. Each page comes from
 * ApiRepository.getArticleFavorites into dataList, which mirrors the adapter's contents and feeds
 * both the header count and the loading/empty/data switch. Scrolling to the bottom advances
 * currentPage, pulling refreshes from page 1, and the isLoading flag keeps only one page request
 * running at a time. Long-pressing an item opens a confirm overlay that removes the item through
 * the toggle API, while tapping an item opens its detail for VIP users and shows a guide overlay
 * for everyone else.
 */
package com.vellevex.user.ui.favorite

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.vellevex.user.R
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.common.widget.PullRefreshLayout
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.ArticleItem
import com.vellevex.user.data.model.FavoriteParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.article.ArticleDetailActivity
import com.vellevex.user.ui.common.BaseActivity
import com.vellevex.user.ui.vip.VipManageActivity

import kotlinx.coroutines.launch

/**
 * 收藏页面
 *
 * - 分页展示收藏列表，可取消收藏（弹确认框）。
 * - 取消收藏后立即从列表移除。
 *
 * 本页识别 isVip：非会员点条目弹会员引流弹窗，会员正常进入详情。
 */
class FavoriteActivity : BaseActivity() {

    override val pageName = "FavoritePage"

    /**
     * Three screen modes used by showState: LOADING hides the list entirely, while EMPTY and DATA
     * both keep the pull-refresh container visible.
     */
    private enum class State { LOADING, EMPTY, DATA }

    companion object {
        private const val TAG = "FavoritePage"
        /**
         * Requested page size, also used by the hasMore check, where a full page of 15 items
         * counts as a sign that another page may exist.
         */
        private const val PAGE_SIZE = 15
    }

    // 返回按钮
    private lateinit var backButton: LinearLayout

    // 状态容器
    private lateinit var headerContainer: LinearLayout
    private lateinit var loadingContainer: LinearLayout
    private lateinit var emptyContainer: LinearLayout

    // 内容视图
    private lateinit var recyclerView: RecyclerView
    private lateinit var pullRefresh: PullRefreshLayout

    // 头部统计
    private lateinit var tvTotalCount: TextView

    // 取消收藏确认弹层
    private lateinit var unfavoriteOverlay: FrameLayout
    private lateinit var unfavoriteMask: View
    private lateinit var unfavoriteDialog: LinearLayout
    private lateinit var tvUnfavoriteMessage: TextView
    private lateinit var btnCancelUnfavorite: TextView
    private lateinit var btnConfirmUnfavorite: TextView

    // 会员引流弹窗
    private lateinit var vipGuideOverlay: FrameLayout
    private lateinit var btnOpenVip: LinearLayout
    private lateinit var btnCancelVip: TextView

    // 列表
    private lateinit var adapter: FavoriteAdapter
    /**
     * Activity-side copy of every loaded item in order; removal looks items up here by article id,
     * and the empty state is decided from it, so it must change together with the adapter.
     */
    private val dataList = mutableListOf<ArticleItem>()

    // 分页
    private var currentPage = 1
    /**
     * currentPage is 1-based and is advanced by onLoadMore before the request, then stepped back
     * on failure; hasMore gates further paging and isLoading blocks overlapping requests.
     */
    private var hasMore = true
    private var isLoading = false
    /**
     * Server-reported total, decremented locally after each successful unfavorite so the header
     * stays in step without a reload.
     */
    private var totalCount = 0

    // 待确认取消的目标
    private var unfavoriteTarget: ArticleItem? = null

    /** 是否会员（决定点击条目弹引流还是进详情） */
    private var isVip = false

    // ==================== 生命周期 ====================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorite)

        // Read only here, so a user who becomes VIP through VipManageActivity still sees the guide
        // on this screen until the activity is created again.
        isVip = StorageManager.instance.isVip()

        // initViews must run first because the later steps use its lateinit views; loadData comes
        // last so the list and state containers exist when results arrive.
        initViews()
        setupImmersiveLayout()
        setupListeners()
        loadData(true)
    }

    // ==================== 初始化 ====================

    private fun initViews() {
        headerContainer = findViewById(R.id.headerContainer)
        tvTotalCount = findViewById(R.id.tvTotalCount)
        loadingContainer = findViewById(R.id.loadingContainer)
        emptyContainer = findViewById(R.id.emptyContainer)
        pullRefresh = findViewById(R.id.pullRefresh)
        recyclerView = findViewById(R.id.recyclerView)
        backButton = findViewById(R.id.backButton)

        unfavoriteOverlay = findViewById(R.id.unfavoriteOverlay)
        unfavoriteMask = findViewById(R.id.unfavoriteMask)
        unfavoriteDialog = findViewById(R.id.unfavoriteDialog)
        tvUnfavoriteMessage = findViewById(R.id.tvUnfavoriteMessage)
        btnCancelUnfavorite = findViewById(R.id.btnCancelUnfavorite)
        btnConfirmUnfavorite = findViewById(R.id.btnConfirmUnfavorite)

        vipGuideOverlay = findViewById(R.id.vipGuideOverlay)
        btnOpenVip = findViewById(R.id.btnOpenVip)
        btnCancelVip = findViewById(R.id.btnCancelVip)

        // The list is drawn under the transparent status bar, so the list's top padding and the
        // header's top margin are both pushed down by the status bar height.
        val statusBarHeight = getStatusBarHeight()
        recyclerView.setPadding(
            recyclerView.paddingLeft,
            statusBarHeight,
            recyclerView.paddingRight,
            recyclerView.paddingBottom
        )
        (headerContainer.layoutParams as FrameLayout.LayoutParams).topMargin = statusBarHeight

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = FavoriteAdapter(
            onItemClick = { item -> openDetail(item) },
            onItemLongClick = { item -> openUnfavoriteModal(item) },
        )
        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Loads more only on a downward scroll that has reached the end; onLoadMore itself
                // drops repeated calls while a page is still loading.
                if (dy > 0 && !rv.canScrollVertically(1)) onLoadMore()
            }
        })

        pullRefresh.setOnRefreshListener { refreshData() }
    }

    private fun setupImmersiveLayout() {
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        @Suppress("DEPRECATION")
        run {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // 20dp converted to pixels; at a density of 3.0 this is 60px, so with a 48px navigation
        // bar the back button sits 108px above the bottom.
        val fabPadding = (20 * resources.displayMetrics.density).toInt()
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { _, insets ->
            val navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            (backButton.layoutParams as FrameLayout.LayoutParams).bottomMargin =
                fabPadding + navBars.bottom
            // The insets are returned unchanged, so they are passed on to the rest of the view
            // tree.
            insets
        }
    }

    // ==================== 事件 ====================

    private fun setupListeners() {
        backButton.setOnClickListener { finish() }

        // 缩放触摸
        val scaleTouchListener = View.OnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(100).start()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
            }
            // Returning false leaves the event unconsumed, so the button's click listener still
            // fires alongside the scale animation.
            false
        }
        btnCancelUnfavorite.setOnTouchListener(scaleTouchListener)
        btnConfirmUnfavorite.setOnTouchListener(scaleTouchListener)

        // 取消收藏确认弹层
        btnCancelUnfavorite.setOnClickListener { closeUnfavoriteModal() }
        btnConfirmUnfavorite.setOnClickListener { confirmUnfavorite() }
        unfavoriteMask.setOnClickListener { closeUnfavoriteModal() }

        // 会员引流弹窗
        btnOpenVip.setOnClickListener {
            closeVipGuide()
            startActivity(Intent(this, VipManageActivity::class.java))
        }
        btnCancelVip.setOnClickListener { closeVipGuide() }
        vipGuideOverlay.setOnClickListener { closeVipGuide() }
    }

    // ==================== 数据加载 ====================

    private fun loadData(isRefresh: Boolean = false) {
        // A call made while a request is running is dropped, but the running request's finally
        // block still stops the pull-refresh indicator.
        if (isLoading) return
        if (isRefresh) currentPage = 1
        isLoading = true

        lifecycleScope.launch {
            try {
                // The full-screen loading state appears only on a refresh with nothing shown yet,
                // so pulling to refresh over existing items keeps the list visible.
                if (isRefresh && dataList.isEmpty()) showState(State.LOADING)

                val response = ApiRepository.getArticleFavorites(currentPage, PAGE_SIZE)
                if (response.code == 200 && response.data != null) {
                    val paginated = response.data
                    val newItems = paginated?.list ?: emptyList()

                    // Page 1 replaces everything, as on first load or refresh; later pages append
                    // to dataList and pass only the new items to the adapter.
                    if (currentPage == 1) {
                        dataList.clear()
                        dataList.addAll(newItems)
                        adapter.submitList(dataList)
                    } else {
                        dataList.addAll(newItems)
                        adapter.appendList(newItems)
                    }

                    totalCount = paginated?.total ?: 0
                    // Either condition keeps paging on: with a total of 40 and 30 items loaded,
                    // more are expected; with a total of 0 but a full page of 15 returned, one
                    // more request is still tried; a short page with the total reached ends
                    // paging.
                    hasMore = dataList.size < totalCount || newItems.size >= PAGE_SIZE

                    updateHeader()

                    if (dataList.isEmpty()) showState(State.EMPTY) else showState(State.DATA)
                } else {
                    // onLoadMore has already advanced the page, so a failed page is stepped back
                    // and retried on the next scroll; page 1 is never decremented.
                    if (!isRefresh && currentPage > 1) currentPage--
                    if (dataList.isEmpty()) showState(State.EMPTY)
                }
            } catch (e: Exception) {
                Logger.error("加载收藏失败: $e", tag = TAG)
                if (!isRefresh && currentPage > 1) currentPage--
                if (dataList.isEmpty()) showState(State.EMPTY)
            } finally {
                // Runs after success, failure and cancellation alike, so the loading guard reopens
                // and the pull indicator always stops.
                isLoading = false
                pullRefresh.setRefreshing(false)
            }
        }
    }

    private fun onLoadMore() {
        if (!hasMore || isLoading) return
        currentPage++
        loadData(isRefresh = false)
    }

    private fun refreshData() {
        currentPage = 1
        loadData(isRefresh = true)
    }

    // ==================== 头部 ====================

    private fun updateHeader() {
        // The count line is hidden instead of reading zero, which also covers the total dropping
        // to 0 after the last unfavorite.
        if (totalCount > 0) {
            tvTotalCount.visibility = View.VISIBLE
            tvTotalCount.text = "共 $totalCount 篇收藏"
        } else {
            tvTotalCount.visibility = View.GONE
        }
    }

    // ==================== 状态切换 ====================

    private fun showState(state: State) {
        loadingContainer.visibility = if (state == State.LOADING) View.VISIBLE else View.GONE
        // Loading hides the pull container and returns early, leaving emptyContainer as it was.
        if (state == State.LOADING) { pullRefresh.visibility = View.GONE; return }
        pullRefresh.visibility = View.VISIBLE
        emptyContainer.visibility = if (state == State.EMPTY) View.VISIBLE else View.GONE
        // Pull-down bounce is turned on only in the empty state.
        pullRefresh.pullDownBounceEnabled = state == State.EMPTY
    }

    // ==================== 交互：进详情 ====================

    private fun openDetail(item: ArticleItem) {
        if (!isVip) {
            showVipGuideOverlay()
            return
        }
        // The id comes from the same adapter helper that removal uses, so both paths agree on
        // which value identifies an item.
        val articleId = FavoriteAdapter.getArticleId(item)
        ArticleDetailActivity.start(this, articleId)
    }

    // ==================== 取消收藏确认弹层 ====================

    private fun openUnfavoriteModal(item: ArticleItem) {
        // Kept until the close animation ends: confirmUnfavorite reads it, and closing the modal
        // clears it.
        unfavoriteTarget = item
        val title = item.title
        tvUnfavoriteMessage.text = if (!title.isNullOrEmpty()) {
            "确定取消收藏「$title」吗？"
        } else {
            "确定取消收藏该条目吗？"
        }

        unfavoriteOverlay.visibility = View.VISIBLE
        // The start values are set before the animators run, so the first frame already matches
        // the from-values; the mask fades only to 0.4, dimming the list rather than hiding it.
        unfavoriteDialog.alpha = 0f
        unfavoriteDialog.scaleX = 0.85f
        unfavoriteDialog.scaleY = 0.85f
        unfavoriteMask.alpha = 0f
        val animSet = AnimatorSet()
        animSet.playTogether(
            ObjectAnimator.ofFloat(unfavoriteDialog, "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(unfavoriteDialog, "scaleX", 0.85f, 1f),
            ObjectAnimator.ofFloat(unfavoriteDialog, "scaleY", 0.85f, 1f),
            ObjectAnimator.ofFloat(unfavoriteMask, "alpha", 0f, 0.4f)
        )
        animSet.duration = 280
        animSet.interpolator = DecelerateInterpolator()
        animSet.start()
    }

    private fun closeUnfavoriteModal() {
        // Returns at once if the overlay is already hidden, so further mask taps or cancel clicks
        // do nothing after it is gone.
        if (unfavoriteOverlay.visibility != View.VISIBLE) return
        val animSet = AnimatorSet()
        animSet.playTogether(
            ObjectAnimator.ofFloat(unfavoriteDialog, "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(unfavoriteDialog, "scaleX", 1f, 0.85f),
            ObjectAnimator.ofFloat(unfavoriteDialog, "scaleY", 1f, 0.85f),
            ObjectAnimator.ofFloat(unfavoriteMask, "alpha", 0.4f, 0f)
        )
        animSet.duration = 200
        animSet.interpolator = AccelerateInterpolator()
        animSet.start()
        // Hiding the overlay and clearing the target both wait for the fade to finish, so the
        // dialog stays visible while it shrinks.
        animSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                unfavoriteOverlay.visibility = View.GONE
                unfavoriteTarget = null
            }
        })
    }

    private fun confirmUnfavorite() {
        // The target is copied into a local before closing, because the close animation later sets
        // unfavoriteTarget to null while the request may still be running.
        val item = unfavoriteTarget
        if (item != null) {
            unfavorite(item)
        }
        closeUnfavoriteModal()
    }

    private fun unfavorite(item: ArticleItem) {
        lifecycleScope.launch {
            try {
                val id = FavoriteAdapter.getArticleId(item)
                // 收藏接口为切换式，对已收藏条目调用即取消收藏
                val response = ApiRepository.favoriteArticle(FavoriteParams(id))
                if (response.code == 200) {
                    showToast("已取消收藏")
                    // 从列表移除
                    val index = dataList.indexOfFirst { FavoriteAdapter.getArticleId(it) == id }
                    if (index >= 0) {
                        dataList.removeAt(index)
                        adapter.removeItem(id)
                        // The header total drops by one, for example from 12 to 11, and removing
                        // the last item switches the screen to the empty state.
                        totalCount -= 1
                        updateHeader()
                        if (dataList.isEmpty()) showState(State.EMPTY)
                    }
                } else {
                    showToast("操作失败")
                }
            } catch (e: Exception) {
                Logger.error("取消收藏失败: $e", tag = TAG)
                showToast("操作失败")
            }
        }
    }

    // ==================== 会员引流弹窗 ====================

    private fun showVipGuideOverlay() {
        vipGuideOverlay.visibility = View.VISIBLE
        vipGuideOverlay.alpha = 0f
        // Alpha is reset to 0 on every show, so the fade-in always starts from fully transparent.
        vipGuideOverlay.animate().alpha(1f).setDuration(250)
            .setInterpolator(DecelerateInterpolator()).start()
    }

    private fun closeVipGuide() {
        // The overlay stays VISIBLE through the 200ms fade, and withEndAction hides it only once
        // the fade ends.
        vipGuideOverlay.animate().alpha(0f).setDuration(200)
            .setInterpolator(AccelerateInterpolator()).withEndAction {
                vipGuideOverlay.visibility = View.GONE
            }.start()
    }
}
