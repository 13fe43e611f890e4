/*
 * Shows three recycle-bin lists as ViewPager2 pages whose views are built in code: autobiography
 * articles on tab 0, private diaries on tab 1 and the other articles on tab 2. Each tab has its
 * own items, page counter, total, loading and refreshing flags and selection set, kept in parallel
 * fields chosen by tab index. A load runs in a coroutine, fills the tab's list, marks it loaded
 * and calls the tab's refresh method. That method feeds mapped items to the page adapter and
 * redraws the action bar. Restore, delete and clear go through one confirm dialog that dispatches
 * on a stored action string.
 */
package com.vellevex.user.ui.trash

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.vellevex.user.R
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.common.widget.PullRefreshLayout
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.ArticleItem
import com.vellevex.user.data.model.DiaryItem
import com.vellevex.user.data.model.PrivateCategoryItem
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityTrashBinding
import com.vellevex.user.ui.article.ArticleDetailActivity
import com.vellevex.user.ui.common.BaseActivity
import com.vellevex.user.ui.diary.DiaryDetailActivity
import com.google.gson.Gson
import kotlinx.coroutines.launch

/**
 * 回收站页面 — 自传日记 / 私密日记 / 共记日记
 */
class TrashActivity : BaseActivity() {

    override val pageName: String = "TrashPage"

    /**
     * Tag passed to each Logger call in this class.
     */
    internal val TAG = "TrashActivity"

    /**
     * Items requested per call on every tab; whether more pages remain is decided by comparing the
     * loaded count with the server total, not by this size.
     */
    val pageSize = 15

    private lateinit var tabAuto: TextView
    private lateinit var tabPrivate: TextView
    private lateinit var tabFun: TextView
    private lateinit var btnSelectAll: LinearLayout
    private lateinit var btnRestore: LinearLayout
    private lateinit var btnDelete: LinearLayout
    private lateinit var tvSelectAllCheck: TextView
    private lateinit var tvSelectAllLabel: TextView
    private lateinit var tvRestoreLabel: TextView
    private lateinit var tvDeleteLabel: TextView

    private lateinit var pagerAdapter: TrashPagerAdapter

    /**
     * Index of the shown tab: 0 auto, 1 private, 2 fun. The current* helpers and the action bar
     * read it, so it must be set before updateActionBar runs.
     */
    internal var activeTab = 0
    /**
     * Indexed by activeTab to name the tab inside the confirm dialog messages.
     */
    private val tabNames = arrayOf("自传日记", "私密日记", "共记日记")
    /**
     * Indexed by pager position to fill each page's empty-state message.
     */
    private val emptyTexts = arrayOf("自传日记回收站是空的", "私密日记回收站是空的", "共记日记回收站是空的")

    /**
     * Loaded items of tab 0 in server order; a fresh load clears it after a successful response,
     * while an append adds to the end.
     */
    var autoItems = mutableListOf<ArticleItem>()
    var privateItems = mutableListOf<DiaryItem>()
    var funItems = mutableListOf<ArticleItem>()

    /**
     * Last page loaded successfully for tab 0; it changes only after a successful response, so a
     * failed append asks for the same next page again.
     */
    var autoPage = 1
    /**
     * True while fewer items are loaded than the server reports; the scroll listener asks for more
     * only while it holds.
     */
    var autoHasMore = true
    /**
     * Server-reported count for tab 0, also used by the delete label and the clear check when tab
     * 0 is active.
     */
    var autoTotal = 0
    var privatePage = 1
    var privateHasMore = true
    var privateTotal = 0
    var funPage = 1
    var funHasMore = true
    var funTotal = 0

    /**
     * Selected ids per tab, kept apart so each tab keeps its own selection across tab switches; a
     * full reload of a tab clears its set.
     */
    private val autoSelectedIds = mutableSetOf<Int>()
    private val privateSelectedIds = mutableSetOf<Int>()
    private val funSelectedIds = mutableSetOf<Int>()

    /**
     * While set, the matching load function returns at once, so scrolling and pull-to-refresh
     * cannot start a second request for the same tab.
     */
    var autoLoading = false
    var privateLoading = false
    var funLoading = false
    /**
     * Set only when a load was started by pull-to-refresh, so that load's finally block knows to
     * stop the page's refresh indicator.
     */
    internal var autoRefreshing = false
    internal var privateRefreshing = false
    internal var funRefreshing = false

    /**
     * Whether each tab has had a successful load; loadTabIfNeeded skips loaded tabs, and
     * onBindViewHolder uses it to choose between filling the list and showing the spinner.
     */
    val tabsLoaded = booleanArrayOf(false, false, false)

    /**
     * Category key to display name for enabled private categories, read by the item mappers on
     * every refresh; names that arrive after a refresh appear on the next one.
     */
    private val categoryNameMap = mutableMapOf<String, String>()

    // Per-page views
    data class PageViews(
        val refresh: PullRefreshLayout,
        val recycler: RecyclerView,
        val adapter: TrashAdapter,
        val empty: LinearLayout,
        val emptyHint: TextView,
        val loading: LinearLayout
    )

    /**
     * Pager adapter for the three fixed pages. It builds each page's view tree in code, wires the
     * list adapter and the scroll and refresh listeners on bind, and stores the result in pages so
     * the activity can reach a page by tab index.
     */
    inner class TrashPagerAdapter : RecyclerView.Adapter<TrashPagerAdapter.PageVH>() {
        inner class PageVH(
            val container: FrameLayout,
            val refresh: PullRefreshLayout,
            val recycler: RecyclerView,
            val empty: LinearLayout,
            val loading: LinearLayout
        ) : RecyclerView.ViewHolder(container)

        // Bound page views, where the list index is read as the tab index; a position past the end
        // is appended rather than placed, so this relies on pages being bound in position order.
        private val pages = mutableListOf<PageViews>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageVH {
            val ctx = parent.context
            /**
             * Factor that turns the dp values below into pixels, e.g. 12dp at density 3.0 gives
             * 36px.
             */
            val density = ctx.resources.displayMetrics.density

            // Container
            val container = FrameLayout(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            // Get navigation bar height for bottom padding
            val navBarId = ctx.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            /**
             * Falls back to 0 when the system dimension is not found, and the list then gets only
             * its 16dp bottom padding.
             */
            val navBarHeight = if (navBarId > 0) ctx.resources.getDimensionPixelSize(navBarId) else 0

            // PullRefresh
            val refresh = PullRefreshLayout(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            // RecyclerView with bottom padding for nav bar
            val recycler = RecyclerView(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                layoutManager = LinearLayoutManager(ctx)
                val pad = (12 * density).toInt()
                // The bottom padding adds the navigation bar height so the last item can scroll
                // clear of it; e.g. density 2.75 and a 132px bar give 44 + 132 = 176px.
                setPadding(pad, 0, pad, (16 * density).toInt() + navBarHeight)
                // Lets items draw into the padding while scrolling instead of being cut off at its
                // edge.
                clipToPadding = false
                overScrollMode = View.OVER_SCROLL_NEVER
            }
            refresh.addView(recycler)

            // Empty
            val empty = LinearLayout(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                orientation = LinearLayout.VERTICAL
                gravity = android.view.Gravity.CENTER
                // Stays hidden until a refresh method finds the tab's list empty.
                visibility = View.GONE
            }
            val emptyIcon = TextView(ctx).apply {
                text = "🗑️"
                textSize = 40f
                alpha = 0.2f
                gravity = android.view.Gravity.CENTER
            }
            val emptyText = TextView(ctx).apply {
                textSize = 14f
                setTextColor(0xFF999999.toInt())
                gravity = android.view.Gravity.CENTER
                setPadding(0, (12 * density).toInt(), 0, 0)
            }
            val emptyHint = TextView(ctx).apply {
                text = "删除的日记会在此保留30天后自动清除"
                textSize = 12f
                setTextColor(0xFFBBBBBB.toInt())
                gravity = android.view.Gravity.CENTER
                setPadding(0, (6 * density).toInt(), 0, 0)
            }
            /**
             * Child order matters: onBindViewHolder reads the message at index 1 and the hint at
             * index 2.
             */
            empty.addView(emptyIcon)
            empty.addView(emptyText)
            empty.addView(emptyHint)
            /**
             * The empty view sits inside the refresh layout, so pull-to-refresh still works on an
             * empty tab.
             */
            refresh.addView(empty)

            // Loading
            val loading = LinearLayout(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                orientation = LinearLayout.VERTICAL
                gravity = android.view.Gravity.CENTER
                // Shown only through updatePageLoading, and only while the tab has no items.
                visibility = View.GONE
            }
            val progress = ProgressBar(ctx).apply {
                layoutParams = LinearLayout.LayoutParams(
                    (32 * density).toInt(),
                    (32 * density).toInt()
                )
                indeterminateTintList = ColorStateList.valueOf(0xFF1BC3AD.toInt())
            }
            loading.addView(progress)

            container.addView(refresh)
            /**
             * Added after refresh, so in the FrameLayout the spinner overlay draws on top of the
             * list.
             */
            container.addView(loading)

            return PageVH(container, refresh, recycler, empty, loading)
        }

        override fun onBindViewHolder(holder: PageVH, position: Int) {
            Logger.info("onBindViewHolder: position=$position", TAG)
            val refresh = holder.refresh
            val recycler = holder.recycler
            val empty = holder.empty
            val loading = holder.loading

            // Setup empty text
            val emptyText = empty.getChildAt(1) as TextView
            val emptyHint = empty.getChildAt(2) as TextView
            // Position equals the tab index here, since the pager has exactly three pages in tab
            // order.
            emptyText.text = emptyTexts[position]
            // VIP用户永久保留
            val isVip = StorageManager.getInstance().isVip()
            // The hint is picked on each bind from the stored VIP flag, replacing the default text
            // set at creation.
            emptyHint.text = if (isVip) "VIP用户永不自动删除" else "删除的日记会在此保留30天后自动清除"

            // Setup adapter
            val adapter = TrashAdapter(
                { id -> onDiaryClick(id, position) },
                { item -> onTrashItemClick(item) }
            )
            // A new TrashAdapter on each bind: the first callback toggles selection on this tab,
            // and the second opens the item's detail screen.
            recycler.adapter = adapter

            // Scroll load more
            recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    val lm = rv.layoutManager as LinearLayoutManager
                    val lastVisible = lm.findLastVisibleItemPosition()
                    val total = lm.itemCount
                    // Asks for the next page once the last visible row is within three of the end
                    // while scrolling down; e.g. with 15 rows this fires when row 12 appears. The
                    // tab's hasMore and loading flags stop repeat requests.
                    if (dy > 0 && lastVisible >= total - 3) {
                        when (position) {
                            0 -> if (autoHasMore && !autoLoading) loadAutoTrash(true)
                            1 -> if (privateHasMore && !privateLoading) loadPrivateTrash(true)
                            2 -> if (funHasMore && !funLoading) loadFunTrash(true)
                        }
                    }
                }
            })

            // Pull to refresh reloads the first page
            refresh.setOnRefreshListener {
                // A pull reloads page 1 of the tab. If a load is already running, the indicator is
                // stopped at once, because that load was not marked as a refresh and will not stop
                // it.
                when (position) {
                    0 -> if (!autoLoading) {
                        autoRefreshing = true
                        loadAutoTrash(false)
                    } else refresh.setRefreshing(false)
                    1 -> if (!privateLoading) {
                        privateRefreshing = true
                        loadPrivateTrash(false)
                    } else refresh.setRefreshing(false)
                    2 -> if (!funLoading) {
                        funRefreshing = true
                        loadFunTrash(false)
                    } else refresh.setRefreshing(false)
                }
            }

            // Records this page's views so loads can reach them through getPageViews; a rebind at
            // a known position replaces the old entry.
            val views = PageViews(refresh, recycler, adapter, empty, emptyHint, loading)
            if (position < pages.size) {
                pages[position] = views
            } else {
                pages.add(views)
            }
            Logger.info("onBindViewHolder: pages.size=${pages.size} after position=$position", TAG)

            // Populate data
            when (position) {
                // If data arrived before this page was bound, it is applied now; otherwise the
                // spinner shows until the first load finishes.
                0 -> if (tabsLoaded[0]) refreshAutoAdapter() else updatePageLoading(0, true)
                1 -> if (tabsLoaded[1]) refreshPrivateAdapter() else updatePageLoading(1, true)
                2 -> if (tabsLoaded[2]) refreshFunAdapter() else updatePageLoading(2, true)
            }
        }

        // Always three pages, one per trash tab.
        override fun getItemCount() = 3

        fun getPages(): List<PageViews> = pages
    }

    /**
     * Order matters here. Views are bound before initViews uses them, and initViews creates
     * pagerAdapter before any load calls getPageViews. Categories are read before the first list
     * load, so cached names are ready for it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityTrashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindViews()
        setupImmersiveStatusBar()
        initViews()
        loadPrivateCategories()
        // Only tab 0 is fetched at start; the other tabs load the first time they are selected.
        loadAll()
    }

    /**
     * Looks up the tab headers and the action-bar buttons and labels; the back button just
     * finishes the activity.
     */
    private fun bindViews() {
        tabAuto = findViewById(R.id.tabAuto)
        tabPrivate = findViewById(R.id.tabPrivate)
        tabFun = findViewById(R.id.tabFun)
        btnSelectAll = findViewById(R.id.btnSelectAll)
        tvSelectAllCheck = findViewById(R.id.tvSelectAllCheck)
        tvSelectAllLabel = findViewById(R.id.tvSelectAllLabel)
        btnRestore = findViewById(R.id.btnRestore)
        tvRestoreLabel = findViewById(R.id.tvRestoreLabel)
        btnDelete = findViewById(R.id.btnDelete)
        tvDeleteLabel = findViewById(R.id.tvDeleteLabel)
        val btnBack = findViewById<FrameLayout>(R.id.btnBack)
        btnBack.setOnClickListener { finish() }
    }

    private fun setupImmersiveStatusBar() {
        // Transparent bars plus the layout flags let content extend under both system bars; the
        // light status bar flag gives the status bar dark icons.
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        // The spacer takes the status bar height so the header starts below it.
        val statusBarHeight = getStatusBarHeight()
        val spacer = findViewById<View>(R.id.statusBarSpacer)
        var lp = spacer.layoutParams
        lp.height = statusBarHeight
        spacer.layoutParams = lp

        // Add bottom margin for navigation bar to back button
        val btnBack = findViewById<FrameLayout>(R.id.btnBack)
        val rootView = findViewById<View>(android.R.id.content)
        // Keeps the back button 20dp above the navigation bar inset; the insets are returned
        // unchanged so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            val navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // If the params are not FrameLayout params, the margin is left as it is.
            val params = btnBack.layoutParams as? FrameLayout.LayoutParams
            params?.bottomMargin = (20 * resources.displayMetrics.density).toInt() + navBarHeight
            insets
        }
    }

    private fun initViews() {
        tabAuto.setOnClickListener { switchTab(0) }
        tabPrivate.setOnClickListener { switchTab(1) }
        tabFun.setOnClickListener { switchTab(2) }
        // Styles tab 0 as selected to match the initial activeTab.
        updateTabStyle(0)
        setupViewPager()
        btnSelectAll.setOnClickListener { toggleSelectAll() }
        btnRestore.setOnClickListener { onRestoreClick() }
        btnDelete.setOnClickListener { onDeleteClick() }
        setupConfirmDialog()
        // Draws the action bar for the starting state: no selection and a total of 0 give the
        // plain delete label.
        updateActionBar()
    }

    private fun setupViewPager() {
        pagerAdapter = TrashPagerAdapter()
        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        viewPager.adapter = pagerAdapter
        // With three pages, a limit of 2 keeps every page alive from any position, so their views
        // stay in pages and keep receiving load results.
        viewPager.offscreenPageLimit = 2
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Skips the work when switchTab has already set activeTab before the pager reports
                // the same page.
                if (activeTab != position) {
                    activeTab = position
                    updateTabStyle(position)
                    updateActionBar()
                    loadTabIfNeeded(position)
                }
            }
        })
    }

    private fun switchTab(index: Int) {
        // Returns early on the current tab; otherwise activeTab is set first, so the pager
        // callback sees no change and does not repeat this work.
        if (activeTab == index) return
        activeTab = index
        updateTabStyle(index)
        findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(index, true)
        updateActionBar()
        loadTabIfNeeded(index)
    }

    private fun updateTabStyle(index: Int) {
        val tabs = arrayOf(tabAuto, tabPrivate, tabFun)
        // The selected tab gets 16sp bold dark text, and the others get 14sp normal grey text.
        tabs.forEachIndexed { i, tv ->
            if (i == index) {
                tv.textSize = 16f
                tv.setTextColor(0xFF333333.toInt())
                tv.setTypeface(null, Typeface.BOLD)
            } else {
                tv.textSize = 14f
                tv.setTextColor(0xFF999999.toInt())
                tv.setTypeface(null, Typeface.NORMAL)
            }
        }
    }

    private fun loadAll() {
        loadAutoTrash()
    }

    private fun loadTabIfNeeded(index: Int) {
        // Tabs that loaded successfully are not fetched again on a switch; reloadCurrentTab clears
        // the flag to force a fetch.
        if (tabsLoaded[index]) return
        when (index) {
            0 -> loadAutoTrash()
            1 -> loadPrivateTrash()
            2 -> loadFunTrash()
        }
    }

    private fun loadPrivateCategories() {
        val storageManager = StorageManager.getInstance()
        // A cached list bypasses the network: it is parsed and the method returns, even when
        // parsing throws.
        if (storageManager.hasPrivateCategoriesCache()) {
            try {
                val json = storageManager.privateCategoriesCache!!
                val type = object : com.google.gson.reflect.TypeToken<MutableList<PrivateCategoryItem>>() {}.type
                // The TypeToken carries the generic element type so Gson can build a typed list.
                val cats: MutableList<PrivateCategoryItem> = Gson().fromJson(json, type)
                categoryNameMap.clear()
                // Only enabled categories go into the map; a later duplicate key overwrites the
                // earlier name.
                cats.filter { it.enabled }.forEach { categoryNameMap[it.key] = it.name }
            } catch (e: Exception) { }
            return
        }
        lifecycleScope.launch {
            try {
                val result = ApiRepository.getPrivateCategories()
                // Only a 200 code with data replaces the map; other codes and exceptions leave it
                // unchanged.
                if (result.code == 200 && result.data != null) {
                    categoryNameMap.clear()
                    val cats = result.data
                    if (cats != null) {
                        // filterIsInstance drops elements that are not PrivateCategoryItem; the
                        // whole response list, disabled entries included, is what gets cached.
                        cats.filterIsInstance<PrivateCategoryItem>().filter { it.enabled }
                            .forEach { categoryNameMap[it.key] = it.name }
                        // 缓存到 StorageManager
                        storageManager.privateCategoriesCache = Gson().toJson(cats)
                    }
                }
            } catch (e: Exception) { }
        }
    }

    // ========== Load methods ==========

    fun loadAutoTrash(append: Boolean = false) {
        // Returns at once while a tab 0 load is running, so the request in flight owns the list.
        if (autoLoading) return
        autoLoading = true
        // Appends leave the list as it is; a fresh load shows the spinner only when the list is
        // empty, per updatePageLoading.
        if (!append) updatePageLoading(0, true)
        lifecycleScope.launch {
            try {
                // Fresh loads restart at page 1; appends ask for the page after the last one
                // stored.
                val page = if (append) autoPage + 1 else 1
                val result = ApiRepository.getArticleTrashListWithCategory(page, pageSize, "autobiography", null)
                val data = result.data
                if (result.code == 200 && data != null) {
                    // The list is cleared only after a successful response, so a failed refresh
                    // keeps the old items on screen.
                    if (!append) autoItems.clear()
                    autoItems.addAll(data.list)
                    autoPage = page
                    autoTotal = data.total
                    // More pages remain while the loaded count is below the server total; e.g. 30
                    // loaded of 40 gives true, and 40 of 40 gives false.
                    autoHasMore = autoItems.size < autoTotal
                    tabsLoaded[0] = true
                    // If the page is not bound yet this returns early, and onBindViewHolder fills
                    // the page later because tabsLoaded is now true.
                    refreshAutoAdapter(append)
                }
            } catch (e: Exception) {
                Logger.error("loadAutoTrash failed: ${e.message}", TAG)
            } finally {
                // finally runs on success, failure and exception alike, so the flag and spinner
                // are reset in every case.
                autoLoading = false
                updatePageLoading(0, false)
                // Only a load started by pull-to-refresh stops the refresh indicator.
                if (autoRefreshing) {
                    autoRefreshing = false
                    getPageViews(0)?.refresh?.setRefreshing(false)
                }
            }
        }
    }

    /**
     * Same flow as loadAutoTrash, for tab 1, using the diary trash call and its own state fields.
     */
    fun loadPrivateTrash(append: Boolean = false) {
        if (privateLoading) return
        privateLoading = true
        if (!append) updatePageLoading(1, true)
        lifecycleScope.launch {
            try {
                val page = if (append) privatePage + 1 else 1
                val result = ApiRepository.getTrashList(page, pageSize)
                val data = result.data
                if (result.code == 200 && data != null) {
                    if (!append) privateItems.clear()
                    privateItems.addAll(data.list)
                    privatePage = page
                    privateTotal = data.total
                    privateHasMore = privateItems.size < privateTotal
                    tabsLoaded[1] = true
                    refreshPrivateAdapter(append)
                }
            } catch (e: Exception) {
                Logger.error("loadPrivateTrash failed: ${e.message}", TAG)
            } finally {
                privateLoading = false
                updatePageLoading(1, false)
                if (privateRefreshing) {
                    privateRefreshing = false
                    getPageViews(1)?.refresh?.setRefreshing(false)
                }
            }
        }
    }

    /**
     * Same flow as loadAutoTrash, for tab 2, with its own state fields.
     */
    fun loadFunTrash(append: Boolean = false) {
        if (funLoading) return
        funLoading = true
        if (!append) updatePageLoading(2, true)
        lifecycleScope.launch {
            try {
                val page = if (append) funPage + 1 else 1
                // The same call as tab 0 with the two category arguments swapped.
                val result = ApiRepository.getArticleTrashListWithCategory(page, pageSize, null, "autobiography")
                val data = result.data
                if (result.code == 200 && data != null) {
                    if (!append) funItems.clear()
                    funItems.addAll(data.list)
                    funPage = page
                    funTotal = data.total
                    funHasMore = funItems.size < funTotal
                    tabsLoaded[2] = true
                    refreshFunAdapter(append)
                }
            } catch (e: Exception) {
                Logger.error("loadFunTrash failed: ${e.message}", TAG)
            } finally {
                funLoading = false
                updatePageLoading(2, false)
                if (funRefreshing) {
                    funRefreshing = false
                    getPageViews(2)?.refresh?.setRefreshing(false)
                }
            }
        }
    }

    // ========== Helpers ==========

    fun getPageViews(index: Int): PageViews? {
        // Returns null when the page is not bound yet or the index is out of range, and callers
        // then skip their UI work.
        return pagerAdapter.getPages().getOrNull(index)
    }

    fun updatePageLoading(index: Int, loading: Boolean) {
        val pv = getPageViews(index) ?: return
        val items = when (index) {
            0 -> autoItems
            1 -> privateItems
            else -> funItems
        }
        // The spinner overlay appears only for an empty list, so a reload with items on screen
        // keeps them visible. Hiding the spinner leaves the empty view to the refresh methods.
        if (loading && items.isEmpty()) {
            pv.loading.visibility = View.VISIBLE
            pv.empty.visibility = View.GONE
        } else {
            pv.loading.visibility = View.GONE
        }
    }

    fun refreshAutoAdapter(isAppend: Boolean = false) {
        Logger.info("refreshAutoAdapter: autoItems.size=${autoItems.size}, pages.size=${pagerAdapter.getPages().size}", TAG)
        val pv = getPageViews(0)
        if (pv == null) {
            Logger.error("refreshAutoAdapter: PageViews[0] is null!", TAG)
            return
        }
        // A full reload drops the selection, since its ids may no longer be in the list; appends
        // keep it.
        if (!isAppend) autoSelectedIds.clear()
        // Items are mapped with the category names known at this moment; the third argument is
        // false here and true for tab 2.
        val trash = autoItems.map { TrashAdapter.articleToTrash(it, categoryNameMap, false) }
        Logger.info("refreshAutoAdapter: submitting ${trash.size} items", TAG)
        // The second argument is true for full reloads and false for appends.
        pv.adapter.submitList(trash, !isAppend)
        // The empty view shows exactly when the list is empty, and pull-down bounce is enabled
        // only in that case.
        pv.empty.visibility = if (autoItems.isEmpty()) View.VISIBLE else View.GONE
        pv.refresh.pullDownBounceEnabled = autoItems.isEmpty()
        // Redraws the action bar because the selection or total may have changed.
        updateActionBar()
    }

    /**
     * Tab 1 counterpart of refreshAutoAdapter, mapping diaries instead of articles.
     */
    fun refreshPrivateAdapter(isAppend: Boolean = false) {
        val pv = getPageViews(1) ?: return
        if (!isAppend) privateSelectedIds.clear()
        val items = privateItems.map { TrashAdapter.diaryToTrash(it, categoryNameMap) }
        pv.adapter.submitList(items, !isAppend)
        pv.empty.visibility = if (privateItems.isEmpty()) View.VISIBLE else View.GONE
        pv.refresh.pullDownBounceEnabled = privateItems.isEmpty()
        updateActionBar()
    }

    /**
     * Tab 2 counterpart of refreshAutoAdapter.
     */
    fun refreshFunAdapter(isAppend: Boolean = false) {
        val pv = getPageViews(2) ?: return
        if (!isAppend) funSelectedIds.clear()
        val items = funItems.map { TrashAdapter.articleToTrash(it, categoryNameMap, true) }
        pv.adapter.submitList(items, !isAppend)
        pv.empty.visibility = if (funItems.isEmpty()) View.VISIBLE else View.GONE
        pv.refresh.pullDownBounceEnabled = funItems.isEmpty()
        updateActionBar()
    }

    // ========== Selection ==========

    private fun currentSelectedIds(): MutableSet<Int> = when (activeTab) {
        // These three helpers pick the active tab's state; any index other than 0 or 1 falls
        // through to tab 2.
        0 -> autoSelectedIds
        1 -> privateSelectedIds
        else -> funSelectedIds
    }

    private fun currentItemsSize(): Int = when (activeTab) {
        0 -> autoItems.size
        1 -> privateItems.size
        else -> funItems.size
    }

    private fun currentTotal(): Int = when (activeTab) {
        0 -> autoTotal
        1 -> privateTotal
        else -> funTotal
    }

    private fun toggleSelectAll() {
        val ids = currentSelectedIds()
        val size = currentItemsSize()
        val pv = getPageViews(activeTab) ?: return

        // All selected means as many ids as loaded items and at least one item; pressing again
        // then clears the selection.
        if (ids.size == size && size > 0) {
            ids.clear()
            pv.adapter.clearSelection()
        } else {
            // Otherwise the selection is rebuilt from the loaded items only; e.g. 15 loaded of 40
            // total selects 15.
            ids.clear()
            when (activeTab) {
                0 -> autoItems.forEach { ids.add(it.id) }
                1 -> privateItems.forEach { ids.add(it.id) }
                2 -> funItems.forEach { ids.add(it.id) }
            }
            // Passes a snapshot copy rather than this tab's live set.
            pv.adapter.setSelection(ids.toSet())
        }
        updateActionBar()
    }

    fun onTrashItemClick(item: TrashAdapter.TrashItem) {
        // Opens the detail screen that matches the item's source, with articles opened in trash
        // mode; other sources do nothing.
        when (item.source) {
            TrashAdapter.TrashItem.Source.DIARY -> DiaryDetailActivity.start(this, item.id)
            TrashAdapter.TrashItem.Source.ARTICLE -> ArticleDetailActivity.start(this, item.id, fromTrash = true)
            else -> {}
        }
    }

    fun onDiaryClick(id: Int, tab: Int) {
        // The tab comes from the page that raised the click, not from activeTab. The id is toggled
        // in that tab's set, the change is mirrored in its adapter, and then the action bar is
        // redrawn.
        val ids = when (tab) {
            0 -> autoSelectedIds
            1 -> privateSelectedIds
            else -> funSelectedIds
        }
        if (ids.contains(id)) ids.remove(id) else ids.add(id)
        getPageViews(tab)?.adapter?.toggleSelection(id)
        updateActionBar()
    }

    private fun updateActionBar() {
        val ids = currentSelectedIds()
        val size = currentItemsSize()
        val total = currentTotal()
        val hasSelection = ids.size > 0
        // Uses >= so a selection at least as large as the loaded list counts as all; with no items
        // hasSelection is false, so the box stays unchecked.
        val isAllSelected = hasSelection && ids.size >= size

        // Select all button
        if (isAllSelected) {
            // Checked state is a filled green circle with a tick; unchecked state uses
            // bg_check_unchecked with no text.
            tvSelectAllCheck.text = "✓"
            val circle = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(0xFF1BC3AD.toInt())
            }
            tvSelectAllCheck.background = circle
        } else {
            tvSelectAllCheck.text = ""
            tvSelectAllCheck.background = resources.getDrawable(R.drawable.bg_check_unchecked, null)
        }
        tvSelectAllLabel.text = "全选"

        // Restore button
        tvRestoreLabel.text = if (ids.size > 0) "恢复(${ids.size})" else "恢复"

        // Delete button — dynamic label
        tvDeleteLabel.text = when {
            // Delete label: with a selection it shows the count; with none but a non-zero total it
            // offers to clear the whole tab; otherwise it shows the plain label.
            ids.size > 0 -> "删除(${ids.size})"
            total > 0 -> "清空"
            else -> "删除"
        }
    }

    // ========== Actions ==========

    private fun onRestoreClick() {
        // Restore needs a selection; there is no restore-all path.
        val ids = currentSelectedIds()
        if (ids.isEmpty()) {
            toast("请先选择要恢复的日记")
            return
        }
        confirmTitle = "确认恢复"
        confirmContent = "确定要恢复选中的${ids.size}篇${tabNames[activeTab]}吗？"
        pendingAction = "restore"
        // Tab 1 gets its own dialog type, which showConfirmDialog styles the same as RESTORE.
        showConfirmDialog(if (activeTab == 1) ConfirmDialogType.RESTORE_PRIVATE else ConfirmDialogType.RESTORE)
    }

    private fun onDeleteClick() {
        val ids = currentSelectedIds()
        // With a selection, delete removes just those items. With none, the button clears the
        // whole tab after confirmation, unless the total is 0.
        if (ids.isNotEmpty()) {
            confirmTitle = "确认删除"
            confirmContent = "确定要删除选中的${ids.size}篇${tabNames[activeTab]}吗？删除后将无法恢复。"
            pendingAction = "delete"
            showConfirmDialog(ConfirmDialogType.DELETE)
        } else {
            // Uses the server total, not the loaded count, so clearing is offered even when only
            // part of the list is loaded.
            val total = currentTotal()
            if (total == 0) {
                toast("回收站是空的")
                return
            }
            confirmTitle = "清空回收站"
            confirmContent = "确定要清空${tabNames[activeTab]}回收站吗？删除后将无法恢复。"
            pendingAction = "clear"
            showConfirmDialog(ConfirmDialogType.CLEAR)
        }
    }

    private lateinit var dialogOverlay: View
    private lateinit var dialogCard: View
    private lateinit var dialogTitle: TextView
    private lateinit var dialogContent: TextView
    private lateinit var dialogBtnCancel: TextView
    private lateinit var dialogBtnConfirm: TextView

    /**
     * Set by the click handlers just before showConfirmDialog reads them.
     */
    private var confirmTitle: String = ""
    private var confirmContent: String = ""
    /**
     * Action run on confirm: delete, clear or restore; any other value makes the confirm button
     * only close the dialog.
     */
    private var pendingAction: String = ""

    private enum class ConfirmDialogType { RESTORE, RESTORE_PRIVATE, DELETE, CLEAR }

    private fun setupConfirmDialog() {
        dialogOverlay = findViewById(R.id.dialogOverlay)
        dialogCard = findViewById(R.id.dialogCard)
        dialogTitle = findViewById(R.id.dialogTitle)
        dialogContent = findViewById(R.id.dialogContent)
        dialogBtnCancel = findViewById(R.id.dialogBtnCancel)
        dialogBtnConfirm = findViewById(R.id.dialogBtnConfirm)

        // Tapping the dim overlay dismisses the dialog the same way as cancel.
        dialogOverlay.setOnClickListener { hideConfirmDialog() }
        dialogBtnCancel.setOnClickListener { hideConfirmDialog() }
        dialogBtnConfirm.setOnClickListener {
            // The dialog starts hiding before the action runs; the action reads activeTab and the
            // selection at the moment of confirming.
            hideConfirmDialog()
            when (pendingAction) {
                "delete" -> doDelete()
                "clear" -> doClear()
                "restore" -> doRestore()
            }
        }
    }

    private fun showConfirmDialog(type: ConfirmDialogType) {
        dialogTitle.text = confirmTitle
        dialogContent.text = confirmContent
        when (type) {
            ConfirmDialogType.RESTORE, ConfirmDialogType.RESTORE_PRIVATE -> {
                dialogBtnConfirm.text = "恢复"
                dialogBtnConfirm.setTextColor(Color.parseColor("#007AFF"))
            }
            ConfirmDialogType.DELETE -> {
                dialogBtnConfirm.text = "删除"
                dialogBtnConfirm.setTextColor(Color.parseColor("#E53935"))
            }
            ConfirmDialogType.CLEAR -> {
                dialogBtnConfirm.text = "清空"
                dialogBtnConfirm.setTextColor(Color.parseColor("#E53935"))
            }
        }
        // Animate in
        dialogOverlay.visibility = View.VISIBLE
        // Start values for the entry animation: a transparent overlay and the card at 85% scale,
        // both animated to full over 280ms.
        dialogOverlay.alpha = 0f
        dialogCard.scaleX = 0.85f
        dialogCard.scaleY = 0.85f
        dialogOverlay.animate().alpha(1f).setDuration(280).setInterpolator(DecelerateInterpolator()).start()
        dialogCard.animate().scaleX(1f).scaleY(1f).setDuration(280).setInterpolator(DecelerateInterpolator()).start()
    }

    private fun hideConfirmDialog() {
        // GONE is set only after the 200ms fade ends, so the overlay keeps taking taps until then.
        dialogOverlay.animate().alpha(0f).setDuration(200).withEndAction {
            dialogOverlay.visibility = View.GONE
        }.start()
        dialogCard.animate().scaleX(0.85f).scaleY(0.85f).setDuration(200).start()
    }

    /**
     * Called by the confirm button when pendingAction is restore.
     */
    private fun doRestore() {
        // The ids are copied, so the requests send the selection as it was when the user
        // confirmed. TrashActivityDoRestore.kt restores them one by one, by activeTab.
        doRestore(currentSelectedIds().toList())
    }

    /**
     * Called by the confirm button when pendingAction is delete.
     */
    private fun doDelete() {
        // TrashActivityDoDelete.kt deletes them one by one, by activeTab.
        doDelete(currentSelectedIds().toList())
    }

    /**
     * Empties the active tab's trash on the server, split by tab like the loaders, and reloads
     * that tab on success; failures only show a toast.
     */
    private fun doClear() {
        lifecycleScope.launch {
            try {
                val result = when (activeTab) {
                    0 -> ApiRepository.clearArticleTrashWithCategory("autobiography")
                    1 -> ApiRepository.clearTrash()
                    else -> ApiRepository.clearArticleTrashWithCategory(null, "autobiography")
                }
                if (result.code == 200) {
                    toast("清空成功")
                    // Forces a fresh page 1 load so the list, total and action bar reflect the
                    // emptied bin.
                    reloadCurrentTab()
                } else {
                    toast("清空失败: " + result.msg)
                }
            } catch (e: Exception) {
                toast("清空失败")
            }
        }
    }

    /**
     * Clears the tab's loaded flag and starts a page 1 load; if a load is already running for that
     * tab, the new call returns at once.
     */
    fun reloadCurrentTab() {
        tabsLoaded[activeTab] = false
        when (activeTab) {
            0 -> loadAutoTrash()
            1 -> loadPrivateTrash()
            2 -> loadFunTrash()
        }
    }

    /**
     * Short toast with this activity as the context.
     */
    fun toast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}
