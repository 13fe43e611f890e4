/*
 * Drives a four-tab diary list screen whose tabs share one ViewPager2. Tab-bar clicks and page
 * swipes both end in the same currentTabIndex and currentStatus pair, and statusMap keeps each
 * tab's created or participated filter across switches. FunPagerAdapter builds every page's views
 * in code and binds an ArticlePageController, or a ChallengePageController for the challenge tab;
 * the controller holds the paging state and hands each fetch to a request function along with
 * itself. Long presses on list items open one shared delete dialog, which holds the confirm action
 * until the delete button runs it. A DIARY_UPDATED event reloads only the page currently shown.
 */
package com.vellevex.user.ui.fundiary

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.vellevex.user.R
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.widget.PullRefreshLayout
import com.vellevex.user.data.model.ArticleItem
import com.vellevex.user.data.model.ChallengeItem
import com.vellevex.user.databinding.ActivityFunIndexBinding
import com.vellevex.user.ui.article.ArticleDetailActivity
import com.vellevex.user.ui.common.BaseActivity
import kotlinx.coroutines.launch

/**
 * 有意日记页主控制器
 * 功能：包含"心情接龙 / 恋爱共记 / 挑战坚持 / 生活拾光"四个Tab，每个Tab有"我创建的/我参与的"二级筛选
 * 布局：沉浸式状态栏，Tab单选样式，卡片列表，返回/添加按钮
 */
class FunIndexActivity : BaseActivity() {

    /** 页面布局绑定 */
    private lateinit var binding: ActivityFunIndexBinding

    /** 当前Tab索引：0=心情接龙, 1=恋爱共记, 2=挑战坚持, 3=生活拾光 */
    private var currentTabIndex = 0

    /** 当前子筛选：created=我创建, participated=我参与 */
    private var currentStatus = "created"

    /** 各Tab对应的筛选状态记忆 */
    internal val statusMap = arrayOf("created", "created", "created", "created")

    /** 待确认的删除操作（弹窗确认用） */
    private var pendingDeleteAction: (() -> Unit)? = null

    /** Tab配置列表 */
    private val tabList = listOf(
        TabInfo("心情接龙", "emotion", false),
        TabInfo("恋爱共记", "love", false),
        TabInfo("挑战坚持", "challenge", true),
        TabInfo("生活拾光", "life", false)
    )

    /** Tab配置数据类 */
    data class TabInfo(val name: String, val category: String, val isChallenge: Boolean)

    /** ViewPager2适配器 */
    internal lateinit var pagerAdapter: FunPagerAdapter

    companion object {
        /**
         * 启动有意日记页
         * @param context 上下文
         * @param type 可选的初始分类：emotion/love/challenge/life
         */
        fun start(context: Context, type: String? = null) {
            val intent = Intent(context, FunIndexActivity::class.java)
            // A null or empty type adds no extra, so onCreate finds no matching category and the
            // screen opens on the first tab.
            if (!type.isNullOrEmpty()) {
                intent.putExtra("type", type)
            }
            context.startActivity(intent)
        }
    }

    override val pageName: String = "FunIndexPage"

    /**
     * 页面创建入口
     * 初始化沉浸式状态栏、Tab切换、ViewPager2、按钮事件、删除弹窗和EventBus监听
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be inflated before any setup call, since each of them reaches its views
        // through it.
        binding = ActivityFunIndexBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // All setup steps run before the initial switchTab, so the pager already has its adapter
        // and page callback when it is moved.
        setupImmersiveStatusBar()
        setupTabs()
        setupSubFilter()
        setupViewPager()
        setupButtons()
        setupDeleteModal()
        setupEventBus()

        // indexOfFirst gives -1 when the extra is absent or matches no category; for example, type
        // "challenge" gives 2. Index 0 is skipped because the screen already starts there, and the
        // switch is made only on a fresh launch, when savedInstanceState is null.
        val initialIndex = tabList.indexOfFirst { it.category == intent.getStringExtra("type") }
        if (savedInstanceState == null && initialIndex > 0) {
            switchTab(initialIndex)
        }
    }

    // ===== 沉浸式状态栏 =====

    /**
     * 设置沉浸式状态栏
     * 透明状态栏 + 黑色图标 + 适配底部导航栏
     */
    private fun setupImmersiveStatusBar() {
        // Transparent bars plus LAYOUT_FULLSCREEN and LAYOUT_HIDE_NAVIGATION let content draw
        // under both system bars; LIGHT_STATUS_BAR gives dark status icons and needs API 23, hence
        // the version check.
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }

        val fabPaddingDp = 20
        val density = resources.displayMetrics.density
        // 20dp converted to pixels once; at density 3.0 this is 60px.
        val fabPaddingPx = (fabPaddingDp * density).toInt()

        // On each insets dispatch, the back and add buttons get a bottom margin of the 20dp base
        // plus the navigation bar height, e.g. 60px + 48px = 108px, which keeps them clear of the
        // bar that content draws under. The layout params are cast to FrameLayout.LayoutParams, so
        // both buttons must be direct children of a FrameLayout. The insets are returned unchanged
        // so that children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            val fabMargin = fabPaddingPx + navBarHeight
            val backParams = binding.btnBack.layoutParams as android.widget.FrameLayout.LayoutParams
            backParams.bottomMargin = fabMargin
            val addParams = binding.btnAdd.layoutParams as android.widget.FrameLayout.LayoutParams
            addParams.bottomMargin = fabMargin
            insets
        }
    }

    // ===== Tab 切换 =====

    /**
     * 初始化Tab切换
     * 单选样式：选中项字体大/加粗/深色，未选中项小/浅灰色
     * 点击Tab时ViewPager2滑动到对应页
     */
    private fun setupTabs() {
        // The spacer takes the status bar's height because the window draws under the status bar,
        // and this pushes the tab row below it.
        val statusBarHeight = getStatusBarHeight()
        val spacerParams = binding.statusBarSpacer.layoutParams
        spacerParams.height = statusBarHeight
        binding.statusBarSpacer.layoutParams = spacerParams

        // The indices passed here must follow tabList order, the view list in updateTabStyle, the
        // branches of reloadCurrentTab and the pager positions.
        binding.tabEmotion.setOnClickListener { switchTab(0) }
        binding.tabLove.setOnClickListener { switchTab(1) }
        binding.tabChallenge.setOnClickListener { switchTab(2) }
        binding.tabLife.setOnClickListener { switchTab(3) }

        // Styles the first tab as selected, matching currentTabIndex's starting value of 0.
        updateTabStyle(0)
    }

    /**
     * 切换到指定Tab
     * @param index Tab索引 0=心情接龙, 1=恋爱共记, 2=挑战坚持, 3=生活拾光
     */
    private fun switchTab(index: Int) {
        // Clicking the active tab again does nothing. currentTabIndex is updated before
        // setCurrentItem, so the onPageSelected that follows sees the same index and skips its own
        // restyle, and each switch is styled once.
        if (currentTabIndex == index) return
        currentTabIndex = index
        // Restores the filter remembered for the target tab, e.g. participated if it was chosen
        // there earlier.
        currentStatus = statusMap[index]

        updateTabStyle(index)
        // Smooth-scrolls to the page; the tab style is set beforehand so the bar changes at once.
        binding.viewPager.setCurrentItem(index, true)
        updateSubFilterStyle()
    }

    /**
     * 更新Tab样式（点击时立即响应）
     * 选中项：加粗 + 大字体(16sp) + 深色(#333333)
     * 未选中项：不加粗 + 小字体(14sp) + 浅灰色(#888888)
     * @param selectedIndex 选中的Tab索引
     */
    private fun updateTabStyle(selectedIndex: Int) {
        // The list order must match tab indices 0 to 3. Each tab is fully reset to either the
        // selected or the unselected styling, so no earlier style is left behind.
        val tabs = listOf(binding.tabEmotion, binding.tabLove, binding.tabChallenge, binding.tabLife)
        tabs.forEachIndexed { index, textView ->
            if (index == selectedIndex) {
                textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 16f)
                textView.setTextColor(Color.parseColor("#333333"))
                textView.setTypeface(null, android.graphics.Typeface.BOLD)
            } else {
                textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 14f)
                textView.setTextColor(Color.parseColor("#888888"))
                textView.setTypeface(null, android.graphics.Typeface.NORMAL)
            }
        }
    }

    // ===== 二级筛选 =====

    /**
     * 初始化二级筛选
     * "我创建的"/"我参与的"切换，记忆每个Tab的筛选状态
     */
    private fun setupSubFilter() {
        // Each button acts only when it changes the filter: it stores the choice in statusMap for
        // the current tab, restyles, and reloads that tab's page. Other tabs keep their own
        // remembered filter and are not reloaded.
        binding.btnCreated.setOnClickListener {
            if (currentStatus != "created") {
                statusMap[currentTabIndex] = "created"
                currentStatus = "created"
                updateSubFilterStyle()
                reloadCurrentTab()
            }
        }
        binding.btnParticipated.setOnClickListener {
            if (currentStatus != "participated") {
                statusMap[currentTabIndex] = "participated"
                currentStatus = "participated"
                updateSubFilterStyle()
                reloadCurrentTab()
            }
        }
        // Initial styling uses currentStatus, which starts as created.
        updateSubFilterStyle()
    }

    /**
     * 更新二级筛选按钮样式（点击时立即响应）
     * 选中：选中背景 + 白色字体 | 未选中：未选中背景 + 灰色字体
     */
    private fun updateSubFilterStyle() {
        // Any value other than created is styled as participated.
        if (currentStatus == "created") {
            binding.btnCreated.setBackgroundResource(R.drawable.bg_filter_selected)
            binding.btnCreated.setTextColor(Color.WHITE)
            binding.btnParticipated.setBackgroundResource(R.drawable.bg_filter_unselected)
            binding.btnParticipated.setTextColor(Color.GRAY)
        } else {
            binding.btnParticipated.setBackgroundResource(R.drawable.bg_filter_selected)
            binding.btnParticipated.setTextColor(Color.WHITE)
            binding.btnCreated.setBackgroundResource(R.drawable.bg_filter_unselected)
            binding.btnCreated.setTextColor(Color.GRAY)
        }
    }

    // ===== ViewPager2 =====

    /**
     * 初始化ViewPager2
     * ViewPager2 滑动切换Tab + RecyclerView加载数据
     */
    private fun setupViewPager() {
        pagerAdapter = FunPagerAdapter()
        binding.viewPager.adapter = pagerAdapter
        // With four pages, a limit of 3 keeps every other page within range of the current one, so
        // all four page views stay attached while swiping.
        binding.viewPager.offscreenPageLimit = 3

        // Handles swipes and also the callback that switchTab triggers; the index check turns the
        // second case into a no-op. For a swipe, it repeats switchTab's state and style updates
        // without calling setCurrentItem again.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (currentTabIndex != position) {
                    currentTabIndex = position
                    currentStatus = statusMap[position]
                    updateTabStyle(position)
                    updateSubFilterStyle()
                }
            }
        })
    }

    /**
     * 重新加载当前Tab数据
     * 切换筛选状态或收到事件时调用
     */
    internal fun reloadCurrentTab() {
        // Each controller field stays null until its page has been bound, and in that case the
        // call is skipped. Only the visible tab is reloaded.
        val adapter = pagerAdapter
        when (currentTabIndex) {
            0 -> adapter.emotionController?.loadInitialData()
            1 -> adapter.loveController?.loadInitialData()
            2 -> adapter.challengeController?.loadInitialData()
            3 -> adapter.lifeController?.loadInitialData()
        }
    }

    // ===== 按钮事件 =====

    /**
     * 初始化按钮事件
     * 返回按钮：finish()
     * 添加按钮：跳转到FunEditActivity发布新日记
     */
    private fun setupButtons() {
        binding.btnBack.setOnClickListener {
            finish()
        }

        binding.btnAdd.setOnClickListener {
            goToCreate()
        }
    }

    /**
     * 跳转到新建日记页面
     * 跳转到 FunEditActivity，并传入当前Tab的分类
     */
    private fun goToCreate() {
        // The new entry's type is the current tab's category; for example, tab 2 sends challenge.
        val tabInfo = tabList[currentTabIndex]
        val intent = Intent(this, FunEditActivity::class.java)
        intent.putExtra("type", tabInfo.category)
        startActivity(intent)
    }

    // ===== 删除确认弹窗 =====

    /**
     * 初始化删除确认弹窗
     * 遮罩点击关闭，取消按钮关闭，删除按钮确认执行
     */
    private fun setupDeleteModal() {
        // Tapping the overlay dismisses the dialog without running the pending action, which stays
        // stored until showDeleteModal replaces it.
        binding.deleteOverlay.setOnClickListener {
            hideDeleteModal()
        }

        applyButtonFeedback(binding.btnCancel) {
            hideDeleteModal()
        }

        // The dialog is hidden first, then the stored action runs and is cleared, so a second
        // confirm without a new showDeleteModal does nothing.
        applyButtonFeedback(binding.btnDelete) {
            hideDeleteModal()
            pendingDeleteAction?.invoke()
            pendingDeleteAction = null
        }
    }

    /**
     * 为按钮添加按下缩放反馈动效
     */
    private fun applyButtonFeedback(button: View, onClick: () -> Unit) {
        // The listener consumes every touch event by returning true, so the action fires only from
        // ACTION_UP here. A press shrinks the view to 92% over 120ms. A release restores full size
        // and runs onClick when that animation ends, about 120ms after the finger lifts. A
        // cancelled gesture only restores the size and never fires onClick.
        button.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.animate()
                        .scaleX(0.92f)
                        .scaleY(0.92f)
                        .setDuration(120)
                        .setInterpolator(DecelerateInterpolator())
                        .start()
                }
                MotionEvent.ACTION_UP -> {
                    v.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(120)
                        .setInterpolator(DecelerateInterpolator())
                        .withEndAction {
                            onClick()
                        }
                        .start()
                }
                MotionEvent.ACTION_CANCEL -> {
                    v.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(120)
                        .setInterpolator(DecelerateInterpolator())
                        .start()
                }
            }
            true
        }
    }

    /**
     * 显示删除确认弹窗
     * @param title 弹窗标题
     * @param content 弹窗内容
     * @param onConfirm 确认后执行的回调
     */
    internal fun showDeleteModal(title: String, content: String, onConfirm: () -> Unit) {
        // The callback is kept until the delete button runs it or a later call replaces it.
        pendingDeleteAction = onConfirm
        binding.tvDeleteTitle.text = title
        binding.tvDeleteContent.text = content

        // The overlay is made visible at alpha 0 and the card is set to 85% before animating, so
        // each opening starts from the same state even though hideDeleteModal leaves alpha at 1.
        binding.deleteOverlay.visibility = View.VISIBLE
        binding.deleteOverlay.alpha = 0f
        binding.deleteCard.scaleX = 0.85f
        binding.deleteCard.scaleY = 0.85f

        // 阴影层动画：淡入 alpha 0→1
        binding.deleteOverlay.animate()
            .alpha(1f)
            .setDuration(280)
            .setInterpolator(DecelerateInterpolator())
            .start()

        // 卡片动画：缩放从 0.85→1（物体弹出效果）
        AnimatorSet().apply {
            // Both axes grow from 0.85 to 1 over 280ms, the same duration as the overlay fade, so
            // the card and the backdrop finish together.
            playTogether(
                ObjectAnimator.ofFloat(binding.deleteCard, "scaleX", 0.85f, 1f),
                ObjectAnimator.ofFloat(binding.deleteCard, "scaleY", 0.85f, 1f)
            )
            duration = 280
            interpolator = DecelerateInterpolator()
            start()
        }

        // The back and add buttons drop to zero elevation while the dialog is shown;
        // hideDeleteModal raises them again.
        binding.btnBack.elevation = 0f
        binding.btnAdd.elevation = 0f
    }

    /**
     * 隐藏删除确认弹窗，带渐隐动画 + 按钮 elevation 恢复
     */
    private fun hideDeleteModal() {
        // 阴影层渐隐 200ms
        binding.deleteOverlay.animate()
            .alpha(0f)
            .setDuration(200)
            .withEndAction {
                // The overlay is removed only after the 200ms fade, and then its alpha is reset to
                // 1; showDeleteModal sets it back to 0 before every fade-in.
                binding.deleteOverlay.visibility = View.GONE
                binding.deleteOverlay.alpha = 1f
            }
            .start()

        // 按钮 elevation 恢复
        binding.btnBack.elevation = 4f * resources.displayMetrics.density
        // Both buttons return to 4dp of elevation in pixels, e.g. 12px at density 3.0, undoing the
        // zero set in showDeleteModal.
        binding.btnAdd.elevation = 4f * resources.displayMetrics.density
    }

    // ===== EventBus 事件监听 =====

    /**
     * 初始化EventBus事件监听
     * 收到事件时刷新当前列表
     */
    private fun setupEventBus() {
        // The listener runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        // Each DIARY_UPDATED event reloads only the tab showing at that moment, and the event
        // payload is ignored.
        lifecycleScope.launch {
            EventBus.onEvent(EventId.DIARY_UPDATED) { _ ->
                reloadCurrentTab()
            }
        }
    }

    // ===== 文章片段删除 =====

    /**
     * 删除文章（使用第一个片段的ID）
     */
    internal fun deleteArticleFragment(item: ArticleItem) {
        // A firstFragmentId of zero or less gives no fragment to target, so a toast is shown and
        // no request starts. Otherwise the deletion is handed to deleteArticleFragmentRequest with
        // this activity, inside lifecycleScope.
        val fragmentId = item.firstFragmentId
        if (fragmentId <= 0) {
            showToast("无法获取片段信息")
            return
        }

        lifecycleScope.launch {
            deleteArticleFragmentRequest(fragmentId, this@FunIndexActivity)
        }
    }

    // ===== 挑战片段删除 =====

    /**
     * 删除挑战（使用第一个片段的ID）
     */
    internal fun deleteChallengeFragment(item: ChallengeItem) {
        // Same guard as the article case, applied to challenge items and
        // deleteChallengeFragmentRequest.
        val fragmentId = item.firstFragmentId
        if (fragmentId <= 0) {
            showToast("无法获取片段信息")
            return
        }

        lifecycleScope.launch {
            deleteChallengeFragmentRequest(fragmentId, this@FunIndexActivity)
        }
    }

    // ===== ViewPager2 适配器 =====

    /**
     * ViewPager2适配器
     * 管理4个Tab页面，每个页面包含独立的RecyclerView和数据加载逻辑
     */
    inner class FunPagerAdapter : RecyclerView.Adapter<FunPagerAdapter.PageVH>() {

        /** 心情接龙控制器 */
        var emotionController: ArticlePageController? = null
        /** 恋爱共记控制器 */
        var loveController: ArticlePageController? = null
        /** 挑战坚持控制器 */
        var challengeController: ChallengePageController? = null
        /** 生活拾光控制器 */
        var lifeController: ArticlePageController? = null

        /**
         * 页面ViewHolder
         * 包含容器FrameLayout、下拉刷新布局PullRefreshLayout、列表RecyclerView、空状态View、加载View
         */
        inner class PageVH(
            val container: FrameLayout,
            val pullRefresh: PullRefreshLayout,
            val recyclerView: RecyclerView,
            val emptyView: View,
            val loadingView: View
        ) : RecyclerView.ViewHolder(container)

        /**
         * 创建页面ViewHolder
         * 程序化构建布局：PullRefreshLayout(下拉刷新) + RecyclerView + 空状态View + 加载View
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageVH {
            /**
             * Every page gets the same view tree built in code, and viewType is unused. A
             * FrameLayout holds the PullRefreshLayout, which wraps the RecyclerView and the empty
             * view, and the loading view is layered on top.
             */
            val context = parent.context
            val density = context.resources.displayMetrics.density

            val pullRefresh = PullRefreshLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            val recyclerView = RecyclerView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                layoutManager = LinearLayoutManager(context)
                // Sets 12dp side padding and 70dp bottom padding. With clipToPadding off, items
                // scroll through that bottom space, so the last item can be brought above it.
                setPadding(
                    (12 * density).toInt(), 0,
                    (12 * density).toInt(), (70 * density).toInt()
                )
                clipToPadding = false
                overScrollMode = View.OVER_SCROLL_NEVER
                setBackgroundColor(Color.TRANSPARENT)
                // Each item gets 10dp of space below it, the last item included, e.g. 30px at
                // density 3.0.
                val spacing = (10 * density).toInt()
                // 列表项间距
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        outRect.bottom = spacing
                    }
                })
            }

            val emptyView = LinearLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                orientation = LinearLayout.VERTICAL
                gravity = android.view.Gravity.CENTER
                // Starts hidden; fetchData hides it again whenever the spinner is shown for a
                // reset over an empty list.
                visibility = View.GONE

                val emptyIcon = TextView(context).apply {
                    text = "📝"
                    textSize = 40f
                    this.alpha = 0.2f
                    gravity = android.view.Gravity.CENTER
                }
                val emptyText = TextView(context).apply {
                    text = "暂无日记"
                    textSize = 14f
                    setTextColor(0xFFB7B5B5.toInt())
                    gravity = android.view.Gravity.CENTER
                    setPadding(0, (12 * density).toInt(), 0, 0)
                }
                addView(emptyIcon)
                addView(emptyText)
            }

            /**
             * The empty view sits inside the pull-refresh layout, next to the list.
             */
            pullRefresh.addView(recyclerView)
            pullRefresh.addView(emptyView)

            val loadingView = LinearLayout(context).apply {
                // Uses FrameLayout params because its parent is the container FrameLayout. It is
                // added after pullRefresh, so it draws above the list.
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                orientation = LinearLayout.VERTICAL
                gravity = android.view.Gravity.CENTER
                visibility = View.GONE

                val spinner = ProgressBar(context)
                val loadingText = TextView(context).apply {
                    text = "加载中..."
                    textSize = 13f
                    setTextColor(0xFF999999.toInt())
                    gravity = android.view.Gravity.CENTER
                    setPadding(0, (8 * density).toInt(), 0, 0)
                }
                addView(spinner)
                addView(loadingText)
            }

            val container = FrameLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                addView(pullRefresh)
                addView(loadingView)
            }

            return PageVH(container, pullRefresh, recyclerView, emptyView, loadingView)
        }

        /**
         * 绑定页面数据
         * 根据Tab位置创建对应的页面控制器并初始化数据加载
         */
        override fun onBindViewHolder(holder: PageVH, position: Int) {
            // A new controller is built on every bind and replaces the stored one for that tab.
            // tabList[position] ties the page to its tab, so position must stay within the four
            // entries.
            val tabInfo = tabList[position]

            if (tabInfo.isChallenge) {
                // getStatus returns currentStatus while this page is the active tab and the
                // remembered statusMap entry otherwise, and it is evaluated on each call rather
                // than captured once. Item clicks and challenge-info clicks open the article
                // detail with articleId, or with id when articleId is 0; for example, articleId 0
                // and id 57 opens 57.
                val controller = ChallengePageController(
                    pullRefresh = holder.pullRefresh,
                    recyclerView = holder.recyclerView,
                    emptyView = holder.emptyView,
                    loadingView = holder.loadingView,
                    getStatus = {
                        if (currentTabIndex == position) currentStatus
                        else statusMap[position]
                    },
                    onItemClick = { item ->
                        ArticleDetailActivity.start(this@FunIndexActivity, item.articleId.takeIf { it != 0 } ?: item.id)
                    },
                    onItemLongClick = { item ->
                        showDeleteModal("删除挑战", "确定要删除这个挑战吗？") {
                            // Runs only if the user confirms in the dialog;
                            // deleteChallengeFragment then checks the fragment id.
                            deleteChallengeFragment(item)
                        }
                    },
                    onAvatarClick = { },
                    onChallengeInfoClick = { item ->
                        ArticleDetailActivity.start(this@FunIndexActivity, item.articleId.takeIf { it != 0 } ?: item.id)
                    }
                )
                // Stored so that reloadCurrentTab can reach this page while tab 2 is active. setup
                // then attaches the list and starts the first load.
                challengeController = controller
                controller.setup()
            } else {
                // Same wiring as the challenge branch, plus the tab's category, which is passed
                // through to the adapter. Avatar clicks do nothing.
                val controller = ArticlePageController(
                    category = tabInfo.category,
                    pullRefresh = holder.pullRefresh,
                    recyclerView = holder.recyclerView,
                    emptyView = holder.emptyView,
                    loadingView = holder.loadingView,
                    getStatus = {
                        if (currentTabIndex == position) currentStatus
                        else statusMap[position]
                    },
                    onItemClick = { item ->
                        ArticleDetailActivity.start(this@FunIndexActivity, item.articleId.takeIf { it != 0 } ?: item.id)
                    },
                    onItemLongClick = { item ->
                        showDeleteModal("删除日记", "确定要删除这篇日记吗？") {
                            deleteArticleFragment(item)
                        }
                    },
                    onAvatarClick = { }
                )
                // Only emotion, love and life are mapped here; the challenge tab never reaches
                // this branch because its isChallenge flag is true.
                when (tabInfo.category) {
                    "emotion" -> emotionController = controller
                    "love" -> loveController = controller
                    "life" -> lifeController = controller
                }
                controller.setup()
            }
        }

        /**
         * 返回总页数（4个Tab页面）
         */
        override fun getItemCount(): Int {
            // Fixed at four, matching the size of tabList.
            return 4
        }
    }

    // ===== 文章列表页控制器 =====

    /**
     * 文章列表页控制器
     * 管理心情接龙、恋爱共记、生活拾光三个Tab的无限滚动列表
     */
    inner class ArticlePageController(
        val category: String,
        val pullRefresh: PullRefreshLayout,
        val recyclerView: RecyclerView,
        val emptyView: View,
        val loadingView: View,
        val getStatus: () -> String,
        val onItemClick: (ArticleItem) -> Unit,
        val onItemLongClick: (ArticleItem) -> Unit,
        val onAvatarClick: (ArticleItem) -> Unit
    ) {
        /** 适配器实例 */
        internal var adapter: FunArticleAdapter? = null

        /** 是否正在加载 */
        var isLoading = false
            /**
             * Anyone can read it, but only code in this module can set it.
             */
            internal set
        /** 当前页码 */
        internal var page = 1
        /** 每页条数 */
        internal val limit = 15
        /** 是否还有更多数据 */
        var hasMore = true
            /**
             * Starts true and is set back to true by every loadInitialData. Once it is false,
             * loadMore and the scroll trigger stop requesting pages.
             */
            internal set

        /**
         * 初始化列表
         * 设置适配器、下拉刷新、无限滚动监听、加载初始数据
         */
        fun setup() {
            // Builds the adapter with this controller's category, getStatus and callbacks,
            // attaches the pull-to-refresh and scroll listeners, and then loads page 1.
            adapter = FunArticleAdapter(
                type = category,
                getStatus = getStatus,
                onItemClick = onItemClick,
                onItemLongClick = onItemLongClick,
                onAvatarClick = onAvatarClick
            )
            recyclerView.adapter = adapter

            // Pull-to-refresh restarts the list from page 1.
            pullRefresh.setOnRefreshListener {
                loadInitialData()
            }

            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(rv, dx, dy)
                    // The cast holds because onCreateViewHolder installs a LinearLayoutManager.
                    val lm = rv.layoutManager as LinearLayoutManager
                    val lastVisible = lm.findLastVisibleItemPosition()
                    val totalCount = lm.itemCount
                    // Loads ahead once the last visible position is within 5 of the end: with 15
                    // items, reaching index 10 requests page 2. hasMore and isLoading prevent
                    // repeat requests.
                    if (lastVisible >= totalCount - 5 && hasMore && !isLoading) {
                        loadMore()
                    }
                }
            })

            loadInitialData()
        }

        /**
         * 加载初始数据
         * 重置页码为1后重新加载
         */
        fun loadInitialData() {
            // Resets paging before fetching; for example, after three pages, page goes from 3 back
            // to 1 and hasMore is turned back on.
            page = 1
            hasMore = true
            fetchData(reset = true)
        }

        /**
         * 加载更多数据（无限滚动触发）
         * page++后请求下一页，追加到底部
         */
        internal fun loadMore() {
            // Skipped while a load is running or when no more data exists. Otherwise the page
            // number advances, e.g. from 1 to 2, before the fetch.
            if (!hasMore || isLoading) return
            page++
            fetchData(reset = false)
        }

        /**
         * 获取文章列表数据
         * @param reset true=重新加载(清空)，false=加载更多(追加)
         */
        private fun fetchData(reset: Boolean) {
            // isLoading is raised before the coroutine starts, so scroll events during the request
            // cannot start another page. The full-screen loading view appears only when a reset
            // finds the list empty; a refresh over existing items leaves them visible.
            isLoading = true
            if (reset && (adapter?.itemCount ?: 0) == 0) {
                loadingView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
            }

            // The fetch itself goes to articleFetchRequest with this controller and the reset
            // flag, launched in the activity's lifecycleScope.
            lifecycleScope.launch {
                articleFetchRequest(this@ArticlePageController, reset)
            }
        }
    }

    // ===== 挑战列表页控制器 =====

    /**
     * 挑战列表页控制器
     * 管理挑战坚持Tab的无限滚动列表
     */
    inner class ChallengePageController(
        val pullRefresh: PullRefreshLayout,
        val recyclerView: RecyclerView,
        val emptyView: View,
        val loadingView: View,
        val getStatus: () -> String,
        val onItemClick: (ChallengeItem) -> Unit,
        val onItemLongClick: (ChallengeItem) -> Unit,
        val onAvatarClick: (ChallengeItem) -> Unit,
        val onChallengeInfoClick: ((ChallengeItem) -> Unit)? = null
    ) {
        /** 适配器实例 */
        internal var adapter: FunChallengeAdapter? = null

        /** 是否正在加载 */
        var isLoading = false
            /**
             * Same module-only setter as in ArticlePageController.
             */
            internal set
        /** 当前页码 */
        internal var page = 1
        /** 每页条数 */
        internal val limit = 15
        /** 是否还有更多数据 */
        var hasMore = true
            internal set

        /**
         * 初始化列表
         * 设置适配器、下拉刷新、无限滚动监听、加载初始数据
         */
        fun setup() {
            // Mirrors ArticlePageController.setup but takes no category, and it forwards the
            // optional onChallengeInfoClick to FunChallengeAdapter.
            adapter = FunChallengeAdapter(
                getStatus = getStatus,
                onItemClick = onItemClick,
                onItemLongClick = onItemLongClick,
                onAvatarClick = onAvatarClick,
                onChallengeInfoClick = onChallengeInfoClick
            )
            recyclerView.adapter = adapter

            pullRefresh.setOnRefreshListener {
                loadInitialData()
            }

            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(rv, dx, dy)
                    val lm = rv.layoutManager as LinearLayoutManager
                    val lastVisible = lm.findLastVisibleItemPosition()
                    val totalCount = lm.itemCount
                    // Same 5-position look-ahead as the article list.
                    if (lastVisible >= totalCount - 5 && hasMore && !isLoading) {
                        loadMore()
                    }
                }
            })

            loadInitialData()
        }

        /**
         * 加载初始数据
         * 重置页码为1后重新加载
         */
        fun loadInitialData() {
            page = 1
            hasMore = true
            fetchData(reset = true)
        }

        /**
         * 加载更多数据
         */
        internal fun loadMore() {
            // Same guard and page increment as the article controller.
            if (!hasMore || isLoading) return
            page++
            fetchData(reset = false)
        }

        /**
         * 获取挑战列表数据
         * @param reset true=重新加载(清空)，false=加载更多(追加)
         */
        private fun fetchData(reset: Boolean) {
            isLoading = true
            // Shows the spinner only for a reset over an empty list, as in the article controller.
            if (reset && (adapter?.itemCount ?: 0) == 0) {
                loadingView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
            }

            // Hands the fetch to challengeFetchRequest with this controller and the reset flag,
            // inside the activity's lifecycleScope.
            lifecycleScope.launch {
                challengeFetchRequest(this@ChallengePageController, reset)
            }
        }
    }

}
