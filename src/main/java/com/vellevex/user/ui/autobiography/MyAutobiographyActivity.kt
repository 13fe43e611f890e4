/*
 * Shows the user's autobiography and diary lists as two ViewPager2 pages, with title tabs, an
 * animated created/participated filter over the first page, and an in-layout delete confirmation
 * overlay. When ViewPager2 binds a page, AutoPagerAdapter builds a ListPageController for it, and
 * that controller pages data from ApiRepository into its own list adapter. Tab taps and swipes
 * both end in updateTabStyle and toggleSubFilter, so the tabs, filter and page stay in step. The
 * controller reads the activity's currentStatus through a lambda at request time. A long press
 * leads through confirmDeleteItem, showDeleteModal and executeDelete to a delete request, whose
 * DIARY_UPDATED event makes both lists reload.
 */
package com.vellevex.user.ui.autobiography

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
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
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.widget.PullRefreshLayout
import com.vellevex.user.data.model.ApproveFragmentParams
import com.vellevex.user.data.model.AutobiographyListItem
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityMyAutobiographyBinding
import com.vellevex.user.ui.article.ArticleDetailActivity
import com.vellevex.user.ui.common.BaseActivity
import com.vellevex.user.ui.diary.DiaryDetailActivity
import com.vellevex.user.ui.diary.DiaryEditActivity

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 我的自传页面
 *
 * 包含：
 *  - 自传、日记 双Tab切换（ViewPager2 + RecyclerView）
 *  - 自传Tab下的 已创建 / 已参与 二级筛选
 *  - 标题文字导航
 *  - 列表项长按删除功能
 */
class MyAutobiographyActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any setup call runs; every helper and the pager adapter read
     * views through it.
     */
    private lateinit var binding: ActivityMyAutobiographyBinding

    override val pageName: String = "MyAutobiographyPage"

    // ========== ViewPager Adapter ==========
    private lateinit var pagerAdapter: AutoPagerAdapter

    // ========== 当前Tab状态 ==========
    private var currentTabIndex = 0  // 0=自传, 1=日记

    // ========== 自传二级筛选状态 ==========
    private var currentStatus = "created"
    /**
     * Starts true because page 0, the autobiography page, is shown first. toggleSubFilter compares
     * against this flag and flips it as soon as an animation starts, so a second call asking for
     * the same state does nothing.
     */
    private var subFilterVisible = true

    // ========== 删除状态追踪 ==========
    private var deleteType = ""  // 正在删除的类型

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyAutobiographyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupImmersiveStatusBar()
        setupTabs()
        // Runs before setupViewPager creates pagerAdapter. This works only because the filter
        // listeners read pagerAdapter when clicked, not when they are registered.
        setupSubFilter()
        setupViewPager()
        setupButtons()
        setupDeleteModal()
        setupEventBus()
    }

    /**
     * Makes both system bars transparent and lays content out behind them. LIGHT_STATUS_BAR, which
     * gives dark status icons, is set only on API 23 and above.
     */
    private fun setupImmersiveStatusBar() {
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }

        // 底部系统导航条 inset 监听，避免返回/新增按钮被手势条遮挡
        val basePad = (20 * resources.displayMetrics.density).toInt()
        // Lifts the back and add buttons above the navigation bar. For example, at density 3
        // basePad is 60 px, so a 48 px navigation inset gives each button a bottom margin of 108
        // px.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val navInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            (binding.btnBack.layoutParams as FrameLayout.LayoutParams).bottomMargin = basePad + navInset
            (binding.btnAdd.layoutParams as FrameLayout.LayoutParams).bottomMargin = basePad + navInset
            // Returning the insets unchanged lets them keep dispatching to child views.
            insets
        }
    }

    // =====================================================================
    // Tab切换（标题文字导航）
    // =====================================================================

    private fun setupTabs() {
        // Content draws under the transparent status bar, so this spacer is sized to the bar's
        // height to push the title tabs below it.
        val statusBarHeight = getStatusBarHeight()
        binding.statusBarSpacer.layoutParams = binding.statusBarSpacer.layoutParams.also { it.height = statusBarHeight }
        binding.tabAutobiography.setOnClickListener { switchTab(0) }
        binding.tabDiary.setOnClickListener { switchTab(1) }
        // Matches the initial currentTabIndex of 0.
        updateTabStyle(0)
    }

    private fun switchTab(index: Int) {
        // Tapping the current tab does nothing. Swipes do not come through here; they update state
        // in onPageSelected.
        if (currentTabIndex == index) return
        currentTabIndex = index
        updateTabStyle(index)
        // Changing the page also fires onPageSelected, which repeats the style update and the
        // filter toggle. Whichever toggleSubFilter call runs second returns early, because
        // subFilterVisible already matches.
        binding.viewPager.setCurrentItem(index, true)
        toggleSubFilter(index == 0)
    }

    /**
     * The selected title is 16sp, bold and #333333; the other is 14sp, normal and #888888.
     */
    private fun updateTabStyle(index: Int) {
        if (index == 0) {
            binding.tabAutobiography.textSize = 16f
            binding.tabAutobiography.setTextColor(0xFF333333.toInt())
            binding.tabAutobiography.setTypeface(null, Typeface.BOLD)

            binding.tabDiary.textSize = 14f
            binding.tabDiary.setTextColor(0xFF888888.toInt())
            binding.tabDiary.setTypeface(null, Typeface.NORMAL)
        } else {
            binding.tabDiary.textSize = 16f
            binding.tabDiary.setTextColor(0xFF333333.toInt())
            binding.tabDiary.setTypeface(null, Typeface.BOLD)

            binding.tabAutobiography.textSize = 14f
            binding.tabAutobiography.setTextColor(0xFF888888.toInt())
            binding.tabAutobiography.setTypeface(null, Typeface.NORMAL)
        }
    }

    // =====================================================================
    // 自传二级筛选（已创建 / 已参与）
    // =====================================================================

    private fun setupSubFilter() {
        binding.btnCreated.setOnClickListener {
            // A tap on the filter that is already selected neither restyles nor reloads.
            if (currentStatus == "created") return@setOnClickListener
            // The controller's getStatus lambda reads currentStatus when a request starts, so it
            // must be set before loadInitialData. If page 0 is not bound yet, the call is skipped
            // and the first bind loads with the new value.
            currentStatus = "created"
            updateSubFilterStyle()
            // 通知自传Fragment重新加载
            pagerAdapter.autobiographyFragment?.loadInitialData()
        }
        binding.btnParticipated.setOnClickListener {
            if (currentStatus == "participated") return@setOnClickListener
            currentStatus = "participated"
            updateSubFilterStyle()
            pagerAdapter.autobiographyFragment?.loadInitialData()
        }
        // Shows "created" as selected, matching the initial currentStatus.
        updateSubFilterStyle()
    }

    private fun updateSubFilterStyle() {
        if (currentStatus == "created") {
            binding.btnCreated.setBackgroundResource(R.drawable.bg_filter_selected)
            binding.btnCreated.setTextColor(0xFFFFFFFF.toInt())
            binding.btnParticipated.setBackgroundResource(R.drawable.bg_filter_unselected)
            binding.btnParticipated.setTextColor(0xFF888888.toInt())
        } else {
            binding.btnParticipated.setBackgroundResource(R.drawable.bg_filter_selected)
            binding.btnParticipated.setTextColor(0xFFFFFFFF.toInt())
            binding.btnCreated.setBackgroundResource(R.drawable.bg_filter_unselected)
            binding.btnCreated.setTextColor(0xFF888888.toInt())
        }
    }

    /**
     * 子标签栏显示/隐藏 — 带动画
     */
    private fun toggleSubFilter(show: Boolean) {
        // Repeated requests for the current state start no animation.
        if (subFilterVisible == show) return
        val container = binding.subFilterContainer
        // The full height is 46dp, for example 138 px at density 3.
        val targetHeight = if (show) (46 * resources.displayMetrics.density).toInt() else 0
        // A height of 0 or below (WRAP_CONTENT, MATCH_PARENT or collapsed) is treated as fully
        // hidden or fully shown. Otherwise the current pixel height is used, so a reversal starts
        // from wherever the container is.
        val startHeight = if (container.layoutParams.height <= 0) {
            if (show) 0 else (46 * resources.displayMetrics.density).toInt()
        } else container.layoutParams.height

        // Each frame sets the height, an alpha that follows the animated fraction, and a small
        // upward shift. For example, when hiding 138 px at fraction 0.5, h is 69, alpha is 0.5 and
        // translationY is -69 × 0.5 × 0.3 = -10.35.
        ValueAnimator.ofInt(startHeight, targetHeight).apply {
            duration = if (show) 300 else 250
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                val h = it.animatedValue as Int
                container.layoutParams.height = h
                container.requestLayout()
                container.alpha = if (show) it.animatedFraction else 1f - it.animatedFraction
                container.translationY = -h.toFloat() * (1f - container.alpha) * 0.3f
            }
            addListener(object : AnimatorListenerAdapter() {
                // When showing, the container becomes visible at the start, so the growth from 0
                // can be seen.
                override fun onAnimationStart(a: Animator) {
                    if (show) container.visibility = View.VISIBLE
                }
                // After hiding, the view goes GONE and its alpha and translation are reset, so the
                // next show starts from a clean state.
                override fun onAnimationEnd(a: Animator) {
                    if (!show) {
                        container.visibility = View.GONE
                        container.alpha = 1f
                        container.translationY = 0f
                    }
                }
            })
            start()
        }
        // Set as soon as the animation starts, not when it ends, so a call made during the
        // animation is compared with the state being animated toward.
        subFilterVisible = show
    }

    // =====================================================================
    // ViewPager2
    // =====================================================================

    private fun setupViewPager() {
        // Must exist before the first bind; binding each page creates its controller and starts
        // that page's first load.
        pagerAdapter = AutoPagerAdapter()
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.isUserInputEnabled = true

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Handles swipes as well as tab-driven page changes, keeping currentTabIndex, the
            // title style and the filter in line with the visible page.
            override fun onPageSelected(position: Int) {
                currentTabIndex = position
                updateTabStyle(position)
                toggleSubFilter(position == 0)
            }
        })
    }

    // =====================================================================
    // 按钮
    // =====================================================================

    private fun setupButtons() {
        binding.btnBack.setOnClickListener { finish() }
        binding.btnAdd.setOnClickListener {
            val intent = Intent(this, DiaryEditActivity::class.java)
            // Passes "autobiography" as sub_type to the edit screen.
            intent.putExtra("sub_type", "autobiography")
            startActivity(intent)
        }
    }

    // =====================================================================
    // 删除弹窗（Overlay）
    // =====================================================================

    private var pendingDeleteAction: (() -> Unit)? = null

    /**
     * The overlay and Cancel both go through hideDeleteModal, which clears the pending action, so
     * dismissing never runs the delete.
     */
    private fun setupDeleteModal() {
        // 点击遮罩关闭
        binding.modalOverlay.setOnClickListener { hideDeleteModal() }
        // 取消按钮
        binding.btnCancel.applyButtonFeedback { hideDeleteModal() }
        // 确认按钮
        binding.btnDelete.applyButtonFeedback { executeDelete() }
    }

    private fun View.applyButtonFeedback(onClick: () -> Unit) {
        // The touch listener consumes every event and runs onClick only after the release
        // animation, so a normal click listener on these buttons would never fire. onClick runs
        // only when the finger is released inside the button.
        setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(120)
                        .setInterpolator(DecelerateInterpolator()).start()
                }
                MotionEvent.ACTION_UP -> {
                    val inside = event.x >= 0f && event.x <= v.width && event.y >= 0f && event.y <= v.height
                    v.animate().scaleX(1f).scaleY(1f).setDuration(120)
                        .setInterpolator(DecelerateInterpolator())
                        .withEndAction { if (inside) onClick() }.start()
                }
                // A cancelled gesture, for example one taken over by a parent, restores the scale
                // without running onClick.
                MotionEvent.ACTION_CANCEL -> {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(120)
                        .setInterpolator(DecelerateInterpolator()).start()
                }
            }
            true
        }
    }

    /**
     * Stores the confirm callback for executeDelete, fills in the text, then fades in the overlay
     * while the card scales from 0.85 to 1.
     */
    private fun showDeleteModal(title: String, content: String, onConfirm: () -> Unit) {
        pendingDeleteAction = onConfirm
        binding.tvDeleteTitle.text = title
        binding.tvDeleteContent.text = content

        binding.layoutDeleteModal.visibility = View.VISIBLE
        // The back and add buttons lose their elevation while the modal is open; hideDeleteModal
        // gives it back as 6dp after its fade ends.
        binding.btnBack.elevation = 0f
        binding.btnAdd.elevation = 0f

        // 初始状态
        binding.modalOverlay.alpha = 0f
        binding.modalCard.alpha = 0f
        binding.modalCard.scaleX = 0.85f
        binding.modalCard.scaleY = 0.85f

        // All four animators run for 280 ms together; only the two scale animators use a
        // decelerate interpolator.
        val fadeIn = ObjectAnimator.ofFloat(binding.modalOverlay, "alpha", 0f, 1f).setDuration(280)
        val zoomIn = ObjectAnimator.ofFloat(binding.modalCard, "alpha", 0f, 1f).setDuration(280)
        val scaleXIn = ObjectAnimator.ofFloat(binding.modalCard, "scaleX", 0.85f, 1f).setDuration(280)
        val scaleYIn = ObjectAnimator.ofFloat(binding.modalCard, "scaleY", 0.85f, 1f).setDuration(280)
        scaleXIn.interpolator = DecelerateInterpolator()
        scaleYIn.interpolator = DecelerateInterpolator()
        AnimatorSet().apply {
            playTogether(fadeIn, zoomIn, scaleXIn, scaleYIn)
            start()
        }
    }

    private fun hideDeleteModal() {
        // The exit only fades the overlay and card over 200 ms; the card keeps scale 1 for the
        // next show, which resets it anyway.
        val fadeOut = ObjectAnimator.ofFloat(binding.modalOverlay, "alpha", 1f, 0f).setDuration(200)
        val zoomOut = ObjectAnimator.ofFloat(binding.modalCard, "alpha", 1f, 0f).setDuration(200)
        AnimatorSet().apply {
            playTogether(fadeOut, zoomOut)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(a: Animator) {
                    // The modal is removed from layout and button elevation restored only after
                    // the fade, so it stays visible while fading.
                    binding.layoutDeleteModal.visibility = View.GONE
                    val dp6 = 6f * resources.displayMetrics.density
                    binding.btnBack.elevation = dp6
                    binding.btnAdd.elevation = dp6
                    // Clears any action not taken, so an action from a cancelled dialog can never
                    // run later.
                    pendingDeleteAction = null
                }
            })
            start()
        }
    }

    private fun executeDelete() {
        // Does nothing when no action is pending. The action is cleared as soon as it is taken, so
        // a second tap during the hide animation runs nothing.
        val action = pendingDeleteAction ?: return
        pendingDeleteAction = null
        hideDeleteModal()
        // The 220 ms delay lets the 200 ms fade finish before the delete runs.
        binding.root.postDelayed({ action() }, 220)
    }

    // =====================================================================
    // 删除弹窗 — 触发入口
    // =====================================================================

    private fun confirmDeleteItem(item: AutobiographyListItem, type: String) {
        deleteType = type
        // The title and message depend on whether the long-pressed row is a diary. The confirm
        // callback sends the item to the matching delete method.
        showDeleteModal(
            title = if (type == "diary") "删除原文" else "删除自传",
            content = if (type == "diary") "确定要删除这条原文吗？删除后会同步删除对应的自传。"
            else "确定要删除这条自传吗？删除后会同步删除对应的原文。"
        ) {
            if (type == "diary") {
                deleteDiaryItem(item)
            } else {
                deleteAutobiographyItem(item)
            }
        }
    }

    // =====================================================================
    // 删除逻辑
    // =====================================================================

    private fun deleteAutobiographyItem(item: AutobiographyListItem) {
        // A fragment id of 0 or below cannot be sent, so a toast is shown and no request is made.
        val fragmentId = item.firstFragmentId
        if (fragmentId <= 0) {
            Toast.makeText(this, "无法获取片段信息", Toast.LENGTH_SHORT).show()
            return
        }

        // Runs in lifecycleScope, so the request is tied to this activity's lifecycle. Any
        // exception from the call, including an error response thrown as one, shows the
        // network-error toast.
        lifecycleScope.launch {
            try {
                val params = ApproveFragmentParams(fragmentId, "delete")
                val response = ApiRepository.deleteArticleFragment(params)
                if (response.isSuccess) {
                    val result = response.data
                    // Only when the server reports the whole article as deleted is the row removed
                    // locally and DIARY_UPDATED emitted; that event also makes both lists reload.
                    if (result?.articleDeleted == true) {
                        Toast.makeText(this@MyAutobiographyActivity, "已删除", Toast.LENGTH_SHORT).show()
                        // 从列表中移除
                        pagerAdapter.autobiographyFragment?.adapter?.removeItem(item)
                        // EventBus 通知
                        EventBus.emit(EventId.DIARY_UPDATED)
                    } else {
                        // Only a fragment was removed and the autobiography still exists, so the
                        // page is reloaded instead of changing a row in place.
                        Toast.makeText(this@MyAutobiographyActivity, "已删除片段", Toast.LENGTH_SHORT).show()
                        // 片段被删除但自传还在：刷新列表不做乐观更新
                        pagerAdapter.autobiographyFragment?.loadInitialData()
                    }
                } else {
                    // Falls back to a generic failure text when the response has no message.
                    Toast.makeText(this@MyAutobiographyActivity, response.msg ?: "删除失败", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@MyAutobiographyActivity, "网络错误", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun deleteDiaryItem(item: AutobiographyListItem) {
        lifecycleScope.launch {
            try {
                // Diaries are deleted by the row's own id; on success the row leaves the diary
                // list and the same update event is emitted.
                val response = ApiRepository.deleteDiary(item.id)
                if (response.isSuccess) {
                    Toast.makeText(this@MyAutobiographyActivity, "已删除", Toast.LENGTH_SHORT).show()
                    // 从列表中移除
                    pagerAdapter.diaryFragment?.adapter?.removeItem(item)
                    // EventBus 通知
                    EventBus.emit(EventId.DIARY_UPDATED)
                } else {
                    Toast.makeText(this@MyAutobiographyActivity, response.msg ?: "删除失败", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@MyAutobiographyActivity, "网络错误", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // =====================================================================
    // EventBus
    // =====================================================================

    private fun setupEventBus() {
        // The handler reloads both lists with silent = true. Either controller may still be null
        // if its page has never been bound; that call is then skipped.
        lifecycleScope.launch {
            EventBus.onEvent(EventId.DIARY_UPDATED) {
                // 刷新两个Tab的列表数据
                pagerAdapter.autobiographyFragment?.loadInitialData(silent = true)
                pagerAdapter.diaryFragment?.loadInitialData(silent = true)
            }
        }
    }

    // =====================================================================
    // 列表项点击跳转（日记详情 / 文章详情）
    // =====================================================================

    private fun onItemClick(item: AutobiographyListItem, type: String) {
        // Diary rows open the diary detail screen by id. Other rows open the article screen.
        if (type == "diary") {
            val intent = Intent(this, DiaryDetailActivity::class.java).apply {
                putExtra("diary_id", item.id)
            }
            startActivity(intent)
        } else {
            // Uses articleId when it is positive, otherwise the row id. For example, articleId 0
            // and id 57 open article 57.
            val articleId = if (item.articleId > 0) item.articleId else item.id
            ArticleDetailActivity.start(this, articleId)
        }
    }

    // =====================================================================
    // AutoPagerAdapter
    // =====================================================================

    inner class AutoPagerAdapter : RecyclerView.Adapter<AutoPagerAdapter.ListPageVH>() {

        // 引用子Fragment等价的逻辑组件
        var autobiographyFragment: ListPageController? = null
        /**
         * Both references are set in onBindViewHolder by position and stay null until that page is
         * first bound. A rebind replaces the reference with a new controller.
         */
        var diaryFragment: ListPageController? = null

        /**
         * Builds each page in code: a FrameLayout holding the pull-refresh layout (list plus empty
         * view) with a loading overlay added after it, so the overlay draws on top.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListPageVH {
            val context = parent.context
            val density = context.resources.displayMetrics.density

            // 根容器
            val container = FrameLayout(context)
            container.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // PullRefreshLayout
            val pullRefresh = PullRefreshLayout(context)
            pullRefresh.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // RecyclerView
            val recyclerView = RecyclerView(context)
            recyclerView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            recyclerView.layoutManager = LinearLayoutManager(context)
            // Leaves 80dp of scrollable space below the last row; clipToPadding false lets rows
            // draw into that padding while scrolling.
            recyclerView.setPadding(0, 0, 0, (80 * density).toInt())
            recyclerView.clipToPadding = false
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            recyclerView.setBackgroundColor(Color.TRANSPARENT)

            // 空视图
            val emptyContainer = LinearLayout(context)
            emptyContainer.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            emptyContainer.orientation = LinearLayout.VERTICAL
            emptyContainer.gravity = Gravity.CENTER
            // Hidden at first; fetchData shows it only after a response leaves the whole list
            // empty.
            emptyContainer.visibility = View.GONE

            val emptyIcon = TextView(context).apply {
                text = "📝"; textSize = 40f; alpha = 0.2f; gravity = Gravity.CENTER
            }
            val emptyText = TextView(context).apply {
                text = "暂无日记"; textSize = 14f; setTextColor(0xFFB7B5B5.toInt())
                gravity = Gravity.CENTER; setPadding(0, (12 * density).toInt(), 0, 0)
            }
            emptyContainer.addView(emptyIcon)
            emptyContainer.addView(emptyText)

            pullRefresh.addView(recyclerView)
            pullRefresh.addView(emptyContainer)

            // 加载视图
            val loadingContainer = LinearLayout(context)
            loadingContainer.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            loadingContainer.orientation = LinearLayout.VERTICAL
            loadingContainer.gravity = Gravity.CENTER
            // Hidden at first; fetchData shows it only for a reset while the list has no rows.
            loadingContainer.visibility = View.GONE

            val progressBar = ProgressBar(context)
            val loadingText = TextView(context).apply {
                text = "加载中..."; textSize = 13f; setTextColor(0xFF999999.toInt())
                gravity = Gravity.CENTER; setPadding(0, (8 * density).toInt(), 0, 0)
            }
            loadingContainer.addView(progressBar)
            loadingContainer.addView(loadingText)

            container.addView(pullRefresh)
            container.addView(loadingContainer)

            return ListPageVH(container, pullRefresh, recyclerView, emptyContainer, loadingContainer)
        }

        override fun onBindViewHolder(holder: ListPageVH, position: Int) {
            // Position 0 is always the autobiography list and 1 the diary list; the type string
            // chooses the API query, the long-press dialog text and the click target.
            val type = if (position == 0) "autobiography" else "diary"
            // getStatus is a lambda, not a value, so later filter changes reach this controller
            // without rebuilding it.
            val controller = ListPageController(
                type = type,
                pullRefresh = holder.pullRefresh,
                recyclerView = holder.recyclerView,
                emptyView = holder.emptyView,
                loadingView = holder.loadingView,
                getStatus = { currentStatus },
                onItemClick = { item -> onItemClick(item, type) },
                onItemLongClick = { item -> confirmDeleteItem(item, type) }
            )
            if (position == 0) autobiographyFragment = controller
            else diaryFragment = controller
            // setup attaches the adapter and listeners, then starts the first load right away.
            controller.setup()
        }

        /**
         * Fixed at two pages, matching the two title tabs.
         */
        override fun getItemCount(): Int = 2

        inner class ListPageVH(
            val container: FrameLayout,
            val pullRefresh: PullRefreshLayout,
            val recyclerView: RecyclerView,
            val emptyView: View,
            val loadingView: View
        ) : RecyclerView.ViewHolder(container)
    }

    /**
     * ListPageController — 列表页控制器
     * 持有 RecyclerView、下拉刷新、分页加载等
     */
    inner class ListPageController(
        val type: String,
        val pullRefresh: PullRefreshLayout,
        val recyclerView: RecyclerView,
        val emptyView: View,
        val loadingView: View,
        val getStatus: () -> String,
        val onItemClick: (AutobiographyListItem) -> Unit,
        val onItemLongClick: (AutobiographyListItem) -> Unit
    ) {
        /**
         * Created in setup; the activity uses it to remove rows after a delete.
         */
        var adapter: AutobiographyListAdapter? = null

        /**
         * Pages are numbered from 1, with 15 rows each. requestSeq grows with every fetch, so only
         * the newest request may change state.
         */
        private var page = 1
        private val limit = 15
        private var isLoading = false
        private var hasMore = true
        private var hasLoadedOnce = false
        private var requestSeq = 0

        fun setup() {
            // Seeds the adapter with the filter in effect at setup; each reset load later replaces
            // it with the filter that list was loaded with.
            val adapter = AutobiographyListAdapter(type, getStatus())
            adapter.onItemClick = onItemClick
            adapter.onItemLongClick = onItemLongClick

            this.adapter = adapter
            recyclerView.adapter = adapter

            // PullRefreshLayout 下拉刷新
            pullRefresh.setOnRefreshListener {
                // A pull while a load is running just stops the spinner instead of starting a
                // second request.
                if (isLoading) {
                    pullRefresh.setRefreshing(false)
                } else {
                    loadInitialData()
                }
            }

            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    // Only downward scrolls, with no load running and more data expected, can
                    // trigger paging.
                    if (dy > 0 && !isLoading && hasMore) {
                        val manager = rv.layoutManager as LinearLayoutManager
                        // Loads the next page when one of the last three rows is visible. For
                        // example, with 15 rows, reaching index 12 triggers it.
                        if (manager.findLastVisibleItemPosition() >= manager.itemCount - 3) loadMore()
                    }
                }
            })

            loadInitialData()
        }

        fun loadInitialData(silent: Boolean = false) {
            // Starts again from page 1 and assumes more data until a response says otherwise.
            page = 1
            hasMore = true
            fetchData(isReset = true, silent = silent)
        }

        private fun loadMore() {
            if (!hasMore || isLoading) return
            // The page is advanced before fetching; fetchData steps it back if the request fails.
            page++
            fetchData(isReset = false)
        }

        private fun fetchData(isReset: Boolean, silent: Boolean = false) {
            // Taking a new sequence number makes any earlier request still running ignore its own
            // result.
            val seq = ++requestSeq
            isLoading = true
            // The blocking loading view appears only for a reset with no rows shown, so refreshing
            // a filled list keeps its rows visible.
            if (isReset && adapter?.itemCount ?: 0 == 0) {
                loadingView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
            }

            lifecycleScope.launch {
                try {
                    // The filter is read when the request starts and sent only for the
                    // autobiography list; the diary query passes null.
                    val status = getStatus()
                    val result = ApiRepository.getAutobiographyList(
                        type,
                        if (type == "autobiography") status else null,
                        page, limit
                    )
                    // A newer fetch has started, so this response is dropped. Its finally block
                    // also skips resetting isLoading, leaving that to the newest request.
                    if (seq != requestSeq) return@launch

                    if (!result.isSuccess) {
                        // A failed next page keeps its page number, so the following scroll asks
                        // for the same page again.
                        if (!isReset) page--
                        loadingView.visibility = View.GONE
                        Toast.makeText(this@MyAutobiographyActivity, "加载失败", Toast.LENGTH_SHORT).show()
                        return@launch
                    }

                    val data = result.data
                    val items = data?.list ?: emptyList()
                    // The total comes from pagination.total, then data.total, and is 0 when
                    // neither is present.
                    val total = data?.pagination?.total ?: data?.total ?: 0

                    // A reset list takes the filter it was loaded with (the creator shows on 我参与的).
                    if (isReset) adapter?.let { it.status = status; it.submitList(items) } else adapter?.appendList(items)

                    // A full page always assumes more rows. A short page only assumes more when
                    // fewer rows than total are loaded. For example, 7 rows giving 22 of 22 stops
                    // paging, and a missing total of 0 also stops it.
                    hasMore = if (items.size < limit) (adapter?.itemCount ?: 0) < total else true
                    hasLoadedOnce = true

                    loadingView.visibility = View.GONE

                    // Emptiness is judged on the whole list, so an empty later page keeps the rows.
                    val isEmpty = (adapter?.itemCount ?: 0) == 0
                    // The pull-bounce flag follows the same emptiness check as the empty view.
                    emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
                    if (isEmpty) {
                        pullRefresh.pullDownBounceEnabled = true
                    } else {
                        pullRefresh.pullDownBounceEnabled = false
                    }
                } catch (e: Exception) {
                    // Errors from a request that has been superseded, and coroutine cancellation,
                    // show no toast and leave the page number unchanged.
                    if (seq == requestSeq && e !is CancellationException) {
                        if (!isReset) page--
                        loadingView.visibility = View.GONE
                        Toast.makeText(this@MyAutobiographyActivity, "网络错误", Toast.LENGTH_SHORT).show()
                    }
                } finally {
                    // Only the newest request clears the loading flag and stops the refresh
                    // spinner.
                    if (seq == requestSeq) {
                        isLoading = false
                        pullRefresh.setRefreshing(false)
                    }
                }
            }
        }
    }
}
