/*
 * Shows the signed-in user's sign history as a paged list with pull-to-refresh, or a login prompt
 * when no user is logged in. onCreate draws the window behind the system bars, binds the views,
 * wires the listeners and then calls checkAndLoad. checkAndLoad chooses between the prompt and the
 * first page. loadInitialData replaces the list with page 1, onLoadMore appends the next page when
 * the list is scrolled to its bottom, and refreshData sends pull-to-refresh into the page-1 load.
 * These three share currentPage, hasMore, isLoading and dataList, and isLoading keeps them from
 * starting a request while another is running.
 */
package com.vellevex.user.ui.sign

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.R
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.common.utils.Tracker
import com.vellevex.user.common.widget.PullRefreshLayout
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.SignHistoryItem
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.common.BaseActivity
import kotlinx.coroutines.launch

class SignHistoryActivity : BaseActivity() {

    companion object {
        private const val TAG = "SignHistoryPage"
        /**
         * Sent as the page size on every request; a page that returns fewer items than this is
         * treated as the last page.
         */
        private const val PAGE_SIZE = 15
    }

    override val pageName: String = TAG

    private lateinit var pullRefresh: PullRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingContainer: LinearLayout
    private lateinit var emptyContainer: LinearLayout
    private lateinit var loginPromptContainer: LinearLayout
    private lateinit var tvLoginPrompt: TextView
    private lateinit var btnBack: TextView

    private lateinit var adapter: SignHistoryAdapter
    private val dataList = mutableListOf<SignHistoryItem>()
    /**
     * The 1-based number of the page last requested; onLoadMore raises it before its request and
     * lowers it again if the request fails.
     */
    private var currentPage = 1
    private var hasMore = true
    /**
     * Set before a request is launched and cleared when it finishes, so scrolling, refreshing and
     * login events can't start overlapping requests.
     */
    private var isLoading = false
    private var totalCount = 0
    /**
     * Once true, a failed page-1 reload keeps the list already on screen instead of switching to
     * the empty view.
     */
    private var hasLoadedOnce = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Tracker.trackPageView(TAG)
        setContentView(R.layout.activity_sign_history)

        setupImmersive()
        initViews()
        setupListeners()
        // Must come after initViews because it toggles the containers that initViews binds.
        checkAndLoad()
    }

    private fun setupImmersive() {
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        window.navigationBarColor = android.graphics.Color.TRANSPARENT
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            androidx.core.view.WindowInsetsControllerCompat(window, window.decorView)
                .isAppearanceLightStatusBars = true
        }
    }

    private fun initViews() {
        pullRefresh = findViewById(R.id.pullRefresh)
        recyclerView = findViewById(R.id.recyclerView)
        loadingContainer = findViewById(R.id.loadingContainer)
        emptyContainer = findViewById(R.id.emptyContainer)
        loginPromptContainer = findViewById(R.id.loginPromptContainer)
        tvLoginPrompt = findViewById(R.id.tvLoginPrompt)
        btnBack = findViewById(R.id.btnBack)

        // 状态栏高度补偿
        val statusBarHeight = getStatusBarHeight()

        // 返回按钮底部导航栏 insets 补偿
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(android.R.id.content)
        ) { _, insets ->
            val navBarHeight = insets.getInsets(
                androidx.core.view.WindowInsetsCompat.Type.navigationBars()
            ).bottom
            val params = btnBack.layoutParams as FrameLayout.LayoutParams
            // The margin is a fixed 20dp plus the navigation bar height; at density 3.0 with a
            // 48px bar it is 60 + 48 = 108px. The insets are returned unconsumed, so other views
            // still receive them.
            params.bottomMargin = (20 * resources.displayMetrics.density).toInt() + navBarHeight
            insets
        }

        // RecyclerView padding（顶部状态栏高度 + 底部 60dp）
        val bottomPadding = (60 * resources.displayMetrics.density).toInt()
        // The window draws behind the status bar, so the status bar height is added to the
        // existing top padding. The extra bottom padding keeps the last rows clear of the back
        // button.
        recyclerView.setPadding(
            recyclerView.paddingLeft,
            recyclerView.paddingTop + statusBarHeight,
            recyclerView.paddingRight,
            recyclerView.paddingBottom + bottomPadding
        )

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = SignHistoryAdapter()
        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) turns false
                // at the end of the list. This can fire repeatedly at the bottom, but the guards
                // in onLoadMore turn the extra calls into no-ops.
                if (dy > 0 && !rv.canScrollVertically(1)) onLoadMore()
            }
        })
    }

    private fun setupListeners() {
        pullRefresh.setOnRefreshListener { refreshData() }
        btnBack.setOnClickListener { finish() }
        btnBack.setOnTouchListener { view, event ->
            when (event.action) {
                android.view.MotionEvent.ACTION_DOWN ->
                    view.animate().scaleX(0.92f).scaleY(0.92f).setDuration(100).start()
                android.view.MotionEvent.ACTION_UP,
                android.view.MotionEvent.ACTION_CANCEL ->
                    view.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
            }
            // Returning false lets the click listener still receive the event, so both the press
            // animation and finish() happen.
            false
        }
        tvLoginPrompt.setOnClickListener {
            // The login screen class is looked up by name at runtime. Any exception from the
            // lookup or from the start call is swallowed, and the tap then does nothing.
            try {
                startActivity(
                    android.content.Intent(
                        this,
                        Class.forName("com.vellevex.user.ui.login.LoginActivity")
                    )
                )
            } catch (_: Exception) {
            }
        }
        // 收到事件 10001 时，若已登录则重新加载
        lifecycleScope.launch {
            EventBus.onEvent(EventId.LOGIN_SUCCESS) {
                // Reloads page 1 without showing the loading view; if a request is already
                // running, the isLoading guard makes this call a no-op.
                if (StorageManager.getInstance().isLoggedIn()) loadInitialData()
            }
        }
    }

    private fun checkAndLoad() {
        if (!StorageManager.getInstance().isLoggedIn()) {
            showLoginPrompt()
            return
        }
        showLoading()
        loadInitialData()
    }

    private fun showLoading() {
        pullRefresh.visibility = View.GONE
        loadingContainer.visibility = View.VISIBLE
        emptyContainer.visibility = View.GONE
        loginPromptContainer.visibility = View.GONE
    }

    private fun showEmpty() {
        pullRefresh.visibility = View.VISIBLE
        pullRefresh.pullDownBounceEnabled = true
        loadingContainer.visibility = View.GONE
        emptyContainer.visibility = View.VISIBLE
        loginPromptContainer.visibility = View.GONE
    }

    private fun showContent() {
        pullRefresh.visibility = View.VISIBLE
        pullRefresh.pullDownBounceEnabled = false
        loadingContainer.visibility = View.GONE
        emptyContainer.visibility = View.GONE
        loginPromptContainer.visibility = View.GONE
    }

    private fun showLoginPrompt() {
        pullRefresh.visibility = View.GONE
        loadingContainer.visibility = View.GONE
        emptyContainer.visibility = View.GONE
        loginPromptContainer.visibility = View.VISIBLE
    }

    private fun loadInitialData() {
        if (isLoading) return
        isLoading = true
        // A page-1 load always restarts paging, even after several pages were appended.
        currentPage = 1

        lifecycleScope.launch {
            runCatching {
                ApiRepository.getSignHistory(currentPage, PAGE_SIZE)
            }.onSuccess { response ->
                if (response.code == 200 && response.data != null) {
                    val newItems = response.data.list
                    dataList.clear()
                    dataList.addAll(newItems)
                    // The total comes from pagination when that object is present; otherwise the
                    // top-level total is used.
                    totalCount = response.data.pagination?.total ?: response.data.total
                    // Example: total 40 with pages of 15. After page 1, 15 < 40 and 15 >= 15, so
                    // hasMore is true. Page 3 then brings 10 items, making 40 < 40 false, so
                    // hasMore becomes false. A short page also ends paging even when the total
                    // says more items exist.
                    hasMore = dataList.size < totalCount && newItems.size >= PAGE_SIZE
                    hasLoadedOnce = true
                    if (dataList.isEmpty()) showEmpty() else showContent()
                    adapter.submitList(dataList.toList())
                } else if (!hasLoadedOnce) {
                    hasLoadedOnce = true
                    showEmpty()
                }
            }.onFailure { e ->
                Logger.error("$TAG 加载签到历史失败: ${e.message}")
                if (!hasLoadedOnce) {
                    hasLoadedOnce = true
                    showEmpty()
                }
            }
            // runCatching catches failures, so this reset runs after every outcome and the refresh
            // spinner always stops.
            isLoading = false
            pullRefresh.setRefreshing(false)
        }
    }

    private fun onLoadMore() {
        if (!hasMore || isLoading) return
        isLoading = true
        // Incremented before the request so it fetches the next page. Both failure paths restore
        // it, so the next scroll retries the same page.
        currentPage++

        lifecycleScope.launch {
            runCatching {
                ApiRepository.getSignHistory(currentPage, PAGE_SIZE)
            }.onSuccess { response ->
                if (response.code == 200 && response.data != null) {
                    val newItems = response.data.list
                    dataList.addAll(newItems)
                    totalCount = response.data.pagination?.total ?: response.data.total
                    hasMore = dataList.size < totalCount && newItems.size >= PAGE_SIZE
                    // Passes a copy of dataList, not the mutable list itself, so later changes to
                    // dataList don't alter the list the adapter was given.
                    adapter.submitList(dataList.toList())
                } else currentPage--
            }.onFailure { e ->
                currentPage--
                Logger.error("$TAG 加载更多失败: ${e.message}")
            }
            // No spinner is reset here because load-more is triggered by scrolling, not by the
            // pull gesture.
            isLoading = false
        }
    }

    private fun refreshData() {
        // A pull made while a request is running only stops the spinner; the running request
        // updates the views when it finishes.
        if (isLoading) {
            pullRefresh.setRefreshing(false)
            return
        }
        loadInitialData()
    }
}
