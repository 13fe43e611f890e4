/*
 * Shows the signed-in user's diaries grouped by category, one ViewPager2 page per category, with a
 * TabLayout on top and a login prompt in their place while signed out. onViewCreated gets the
 * ViewModel, sizes the status bar spacer, builds the page adapter and tab mediator, then starts
 * observing. Each new list of category keys rebuilds the tabs and subscribes once per key to that
 * category's diary list and loading state, tracked in observedCategories and lastCategoryKeys.
 * EventBus events for login, logout, category and diary changes reset that tracking or trigger
 * reloads. A long press opens an in-layout delete overlay that tints the status bar and restores
 * it when the overlay closes.
 */
package com.vellevex.user.ui.secret

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.databinding.FragmentSecretBinding
import com.vellevex.user.ui.common.BaseFragment
import com.vellevex.user.ui.diary.DiaryDetailActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import kotlinx.coroutines.launch

/**
 * 秘密页面 Fragment
 */
class SecretFragment : BaseFragment() {
    override val pageName: String = "SecretPage"

    /**
     * Non-null only between onCreateView and onDestroyView; the binding accessor throws outside
     * that window, so delayed callbacks check _binding first.
     */
    private var _binding: FragmentSecretBinding? = null
    private val binding get() = _binding!!

    private lateinit var vm: SecretViewModel
    private lateinit var pageAdapter: SecretPageAdapter
    /**
     * Replaced each time a new category list arrives and detached in onDestroyView.
     */
    private var tabMediator: TabLayoutMediator? = null
    /**
     * Cached from StorageManager by checkLoginState and flipped by the login and logout events;
     * the category and diary event handlers do nothing while it is false.
     */
    private var isLoggedIn: Boolean = false

    // 记录哪些分类 key 的日记列表已经被监听过，避免重复订阅
    private val observedCategories = mutableSetOf<String>()

    // 记录上一次的分类列表 key，做分类未变化时跳过处理
    private var lastCategoryKeys: List<String> = emptyList()

    // ---- 删除确认框 ----
    private var deleteTargetId: Int = 0
    /**
     * Captured in showDeleteDialog and written back when the hide animation ends, so both must be
     * set before any hide.
     */
    private var savedStatusBarColor: Int = 0
    private var savedSystemUiVisibility: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSecretBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the fragment rather than its view, so loaded data outlives view recreation
        // while the per-view subscription tracking is cleared in onDestroyView.
        vm = ViewModelProvider(this)[SecretViewModel::class.java]

        applyStatusBarPadding()
        // initViews must run before observeVM, because the observers use the lateinit pageAdapter
        // and the tabMediator it creates.
        initViews()
        observeVM()
    }

    /**
     * 将状态栏占位 View 的高度设为状态栏高度
     */
    private fun applyStatusBarPadding() {
        val statusBarHeight = run {
            // Looks up the framework's status bar dimension by name; when it is not found the id
            // is 0 and the spacer collapses to zero height.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
        }

        // Assigning layoutParams back, instead of only changing height, makes the view request a
        // new layout.
        binding.statusBarSpacer.layoutParams = binding.statusBarSpacer.layoutParams.apply {
            height = statusBarHeight
        }
    }

    private fun initViews() {
        // 登录引导：点击跳转登录页
        binding.linLogin.setOnClickListener {
            startActivity(Intent(requireContext(), com.vellevex.user.ui.login.LoginActivity::class.java))
        }

        // 初始化 ViewPager2 适配器
        pageAdapter = SecretPageAdapter(
            onItemClick = { diary ->
                if (requireLogin()) {
                    // requireLogin reads StorageManager again rather than the cached flag, so a
                    // session that ended while the page was open sends the user to login instead.
                    DiaryDetailActivity.start(requireContext(), diary.id)
                }
            },
            onItemLongClick = { diary ->
                if (requireLogin()) {
                    // Stored here because the confirm button reads it later, after the overlay
                    // closes.
                    deleteTargetId = diary.id
                    showDeleteDialog()
                }
            },
            onRefresh = { position ->
                val category = vm.categories.value?.getOrNull(position)?.key
                if (category != null) vm.loadDiaries(category, refresh = true)
            },
            onLoadMore = { position ->
                val category = vm.categories.value?.getOrNull(position)?.key
                if (category != null && vm.hasMore(category)) {
                    // Positions are mapped through the current category list; a position past its
                    // end gives null and nothing loads.
                    vm.loadMore(category)
                }
            },
            getDiaryList = { category ->
                vm.getDiaryList(category).value
            },
            hasLoaded = { category ->
                vm.hasLoaded(category)
            }
        )

        // 绑定适配器到 ViewPager2
        binding.viewPager.adapter = pageAdapter

        // 绑定 ViewPager2 和 TabLayout
        tabMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            val category = vm.categories.value?.getOrNull(position)
            // Categories are often not loaded yet at this point, so tabs get an empty label until
            // observeVM builds a new mediator.
            val categoryName = category?.name ?: ""
            tab.customView = createTabView(categoryName, false)
        }.also { it.attach() }

        // 设置 Tab 字体和颜色样式
        setupTabTextStyle()

        // 监听页面切换
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // On the first visit to a category this shows its loading view and hides its empty
            // view. It refreshes whenever the list is null or empty, so a category already loaded
            // as empty is requested again each time it is selected.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val category = vm.categories.value?.getOrNull(position)?.key
                if (category != null) {
                    val diaryList = vm.getDiaryList(category).value
                    // 如果当前 category 还没加载完，显示 loading 避免空态闪烁
                    if (!vm.hasLoaded(category)) {
                        pageAdapter.getLoadingView(position)?.visibility = View.VISIBLE
                        pageAdapter.getEmptyView(position)?.visibility = View.GONE
                    }
                    if (diaryList.isNullOrEmpty()) {
                        vm.loadDiaries(category, refresh = true)
                    }
                }
            }
        })

        // Keeps every category page created off screen instead of letting ViewPager2 drop pages
        // that are far away.
        binding.viewPager.offscreenPageLimit = Int.MAX_VALUE
        checkLoginState()

        // Categories are requested only when signed in; signed out, only the login prompt is
        // shown.
        if (isLoggedIn) {
            vm.loadCategories()
        }

        setupDeleteDialog()
    }

    // ====================  自定义删除确认框  ====================

    private fun setupDeleteDialog() {
        // Shared press feedback for both buttons: they shrink to 92% on press and grow back on
        // release or cancel. Returning false leaves the event unconsumed, so the click listeners
        // still fire.
        val touchListener = View.OnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(100).start()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                }
            }
            false
        }
        binding.btnDeleteCancel.setOnTouchListener(touchListener)
        binding.btnDeleteConfirm.setOnTouchListener(touchListener)

        binding.deleteMask.setOnClickListener { hideDeleteDialog() }
        binding.btnDeleteCancel.setOnClickListener { hideDeleteDialog() }
        binding.btnDeleteConfirm.setOnClickListener {
            hideDeleteDialog()
            // Waits 220 ms, longer than the 200 ms hide animation, so deletion starts after the
            // overlay has faded out. By then the view may be gone, which is why the callback
            // checks _binding.
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                vm.deleteDiary(deleteTargetId) {
                    if (_binding == null) return@deleteDiary
                    Toast.makeText(requireContext(), "删除成功", Toast.LENGTH_SHORT).show()
                    // Refreshes the category on the current page, not the one the deleted diary
                    // was listed under.
                    val currentPos = binding.viewPager.currentItem
                    val category = vm.categories.value?.getOrNull(currentPos)?.key
                    if (category != null) vm.loadDiaries(category, refresh = true)
                }
            }, 220)
        }
    }

    private fun showDeleteDialog() {
        val window = requireActivity().window

        // 保存状态栏原有颜色和 UI 标志
        savedStatusBarColor = window.statusBarColor
        // This method only changes the status bar colour, but both values are saved because
        // hideDeleteDialog restores both.
        savedSystemUiVisibility = window.decorView.systemUiVisibility

        // 设置状态栏颜色为 #BFBDBD
        window.statusBarColor = android.graphics.Color.parseColor("#BFBDBD")

        // Start values are reset on every show so the card always animates from 0.85 scale and
        // zero alpha, whatever the last hide left behind. The mask fades only to 0.4 alpha.
        binding.deleteOverlay.visibility = View.VISIBLE
        binding.deleteCard.alpha = 0f
        binding.deleteCard.scaleX = 0.85f
        binding.deleteCard.scaleY = 0.85f
        binding.deleteMask.alpha = 0f

        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.deleteCard, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(binding.deleteCard, "scaleX", 0.85f, 1f),
                ObjectAnimator.ofFloat(binding.deleteCard, "scaleY", 0.85f, 1f),
                ObjectAnimator.ofFloat(binding.deleteMask, "alpha", 0f, 0.4f)
            )
            duration = 280
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    private fun hideDeleteDialog() {
        // Does nothing once the overlay is gone, for example after the end listener below has run.
        if (binding.deleteOverlay.visibility != View.VISIBLE) return

        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.deleteCard, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(binding.deleteCard, "scaleX", 1f, 0.85f),
                ObjectAnimator.ofFloat(binding.deleteCard, "scaleY", 1f, 0.85f),
                ObjectAnimator.ofFloat(binding.deleteMask, "alpha", 0.4f, 0f)
            )
            duration = 200
            interpolator = AccelerateInterpolator()
            start()
            // Added after start(); the animation runs on later frames, so onAnimationEnd is still
            // delivered.
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    // The view can be destroyed during the 200 ms fade; in that case the overlay
                    // and status bar are left as they are.
                    if (_binding == null) return
                    binding.deleteOverlay.visibility = View.GONE
                    // 恢复状态栏颜色
                    val window = requireActivity().window
                    window.statusBarColor = savedStatusBarColor
                    window.decorView.systemUiVisibility = savedSystemUiVisibility
                }
            })
        }
    }

    // ====================  Tab 样式  ====================

    private fun createTabView(text: String, isSelected: Boolean): TextView {
        // Padding is given in dp and scaled by density; for example, density 3 gives 24 px left
        // and right, 30 px top and 24 px bottom. Both branches use 15sp; updateTabStyle later sets
        // 17sp or 14sp.
        return TextView(requireContext()).apply {
            this.text = text
            gravity = android.view.Gravity.CENTER
            val hp = (8 * resources.displayMetrics.density).toInt()
            val vp = (10 * resources.displayMetrics.density).toInt()
            setPadding(hp, vp, hp, (8 * resources.displayMetrics.density).toInt())

            if (isSelected) {
                textSize = 15f
                setTextColor(0xFF333333.toInt())
                typeface = android.graphics.Typeface.DEFAULT_BOLD
            } else {
                textSize = 15f
                setTextColor(0xFF888888.toInt())
                typeface = android.graphics.Typeface.DEFAULT
            }
        }
    }

    private fun updateTabStyle(tab: TabLayout.Tab?, isSelected: Boolean) {
        val tv = tab?.customView as? TextView ?: return
        if (isSelected) {
            tv.textSize = 17f
            tv.setTextColor(0xFF333333.toInt())
            tv.typeface = android.graphics.Typeface.DEFAULT_BOLD
        } else {
            tv.textSize = 14f
            tv.setTextColor(0xFF888888.toInt())
            tv.typeface = android.graphics.Typeface.DEFAULT
        }
    }

    private fun setupTabTextStyle() {
        val tabLayout = binding.tabLayout
        // Styles the tabs that already exist, then keeps styles in step with selection. It runs
        // from initViews and again after each mediator rebuild.
        val selectedPos = tabLayout.selectedTabPosition
        for (i in 0 until tabLayout.tabCount) {
            updateTabStyle(tabLayout.getTabAt(i), i == selectedPos)
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = updateTabStyle(tab, true)
            override fun onTabUnselected(tab: TabLayout.Tab) = updateTabStyle(tab, false)
            // Reselecting a tab leaves its style as it is.
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    // ====================  Login / UI  ====================

    private fun checkLoginState() {
        // Runs again in every onResume, so coming back from LoginActivity updates the UI even
        // without a login event.
        isLoggedIn = StorageManager.getInstance().isLoggedIn()
        updateLoginUI()
    }

    private fun updateLoginUI() {
        if (!isLoggedIn) {
            // 隐藏所有内容区域，显示登录引导
            binding.statusBarSpacer.visibility = View.GONE
            binding.tabLayout.visibility = View.GONE
            binding.viewPager.visibility = View.GONE
            binding.layoutEmpty.visibility = View.GONE
            binding.layoutLoginPrompt.visibility = View.VISIBLE
        } else {
            // layoutEmpty is left alone here; the categories observer decides whether it shows.
            binding.layoutLoginPrompt.visibility = View.GONE
            binding.statusBarSpacer.visibility = View.VISIBLE
            binding.tabLayout.visibility = View.VISIBLE
            binding.viewPager.visibility = View.VISIBLE
        }
    }

    /** 未登录时跳转登录页并返回 false */
    private fun requireLogin(): Boolean {
        if (!StorageManager.getInstance().isLoggedIn()) {
            startActivity(Intent(requireContext(), com.vellevex.user.ui.login.LoginActivity::class.java))
            return false
        }
        return true
    }

    // ====================  VM 观测  ====================

    private fun observeVM() {
        // Builds pages and tabs for the category list.
        vm.categories.observe(viewLifecycleOwner) { categories ->
            if (categories.isEmpty()) {
                // An empty list shows the empty layout but leaves lastCategoryKeys unchanged.
                binding.layoutEmpty.visibility = View.VISIBLE
                binding.viewPager.visibility = View.GONE
            } else {
                // 分类未变化时跳过处理
                val currentKeys = categories.map { it.key }
                // Compares the ordered list of keys only: ["a","b"] against ["b","a"] counts as a
                // change and rebuilds, while a renamed category with the same keys is skipped and
                // keeps its old tab label.
                if (currentKeys == lastCategoryKeys) return@observe
                lastCategoryKeys = currentKeys

                binding.layoutEmpty.visibility = View.GONE
                binding.viewPager.visibility = View.VISIBLE

                // The adapter gets the new categories before the mediator is rebuilt, so the new
                // mediator sees the new page count.
                pageAdapter.setCategories(categories)

                // 重新绑定 TabLayout
                tabMediator?.detach()
                // The label lambda reads this emitted list directly rather than vm.categories.
                tabMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                    val categoryName = categories.getOrNull(position)?.name ?: ""
                    tab.customView = createTabView(categoryName, false)
                }
                tabMediator?.attach()

                // 重新设置 Tab 样式和颜色
                setupTabTextStyle()

                // 为尚未订阅过的分类订阅日记列表和加载状态
                categories.forEach { category ->
                    if (!observedCategories.contains(category.key)) {
                        // Marked before observing so each key gets one diary observer and one
                        // loading observer until the set is cleared.
                        observedCategories.add(category.key)
                        // Each emission goes to that category's list adapter together with its
                        // hasMore flag. The page-level views are then found by key, because the
                        // category's index may have changed.
                        vm.getDiaryList(category.key).observe(viewLifecycleOwner) { diaries ->
                            pageAdapter.getAdapterByKey(category.key)?.submitList(
                                diaries,
                                hasMore = vm.hasMore(category.key)
                            )
                            // 基于 category.key 查找当前位置，避免 categories 变化时位置偏移
                            val position = vm.categories.value?.indexOfFirst { it.key == category.key } ?: -1
                            // The index is -1 when the key is no longer in the category list; the
                            // list is still submitted but no page views are touched.
                            if (position >= 0) {
                                pageAdapter.getRefreshLayout(position)?.setRefreshing(false)
                                val shouldShowEmpty = diaries.isNullOrEmpty()
                                pageAdapter.getLoadingView(position)?.visibility = View.GONE
                                // An empty list shows the empty state only after the category has
                                // loaded, so an early empty emission does not flash it before data
                                // arrives.
                                if (shouldShowEmpty && vm.hasLoaded(category.key)) {
                                    showEmptyViewWithAnimation(position)
                                } else {
                                    pageAdapter.getEmptyView(position)?.visibility = View.GONE
                                }
                                // 仅当列表为空且已加载时开启回弹模式
                                val isEmpty = shouldShowEmpty && vm.hasLoaded(category.key)
                                // Bounce mode follows the same rule as the empty state: on only
                                // for a loaded, empty list.
                                pageAdapter.setBounceMode(position, isEmpty)
                            }
                        }
                        // The loading state controls only the list adapter's load-more indicator.
                        vm.getLoadingState(category.key).observe(viewLifecycleOwner) { loading ->
                            pageAdapter.getAdapterByKey(category.key)?.setLoadingMore(loading)
                        }
                    }
                }

                // Loads the page that is showing after a rebuild, such as index 0 when categories
                // first arrive, if it has never been loaded.
                val currentCategory = categories.getOrNull(binding.viewPager.currentItem)?.key
                if (currentCategory != null && !vm.hasLoaded(currentCategory)) {
                    vm.loadDiaries(currentCategory, refresh = true)
                }
            }
        }

        vm.errorMessage.observe(viewLifecycleOwner) { error ->
            if (!error.isNullOrEmpty()) {
                showToast(error)
                // Cleared after showing because LiveData hands its latest value to each new
                // observer, which would show the same toast again when the view is recreated.
                vm.clearError()
            }
        }

        // 登录成功事件
        viewLifecycleOwner.lifecycleScope.launch {
            EventBus.onEvent(EventId.LOGIN_SUCCESS) {
                isLoggedIn = true
                updateLoginUI()
                // 清除旧账号的所有数据
                vm.clearAccountData()
                // 清除已订阅的 category 记录，以便重新加载
                observedCategories.clear()
                // Resetting the key cache means the next category emission is handled in full,
                // even if its keys match the previous account's.
                lastCategoryKeys = emptyList()
                // 重新加载当前分类的日记
                val currentIdx = binding.viewPager.currentItem
                val category = vm.categories.value?.getOrNull(currentIdx)
                if (category != null) {
                    vm.loadDiaries(category.key, refresh = true)
                }
            }
        }

        // 重置为未登录状态
        viewLifecycleOwner.lifecycleScope.launch {
            // Clears lastCategoryKeys but not observedCategories.
            EventBus.onEvent(EventId.LOGOUT) {
                isLoggedIn = false
                // 重置 ViewModel 中的分类
                vm.resetCategories()
                // 清除 "lastCategoryKeys" 缓存，确保下次登录时能重新处理分类
                lastCategoryKeys = emptyList()
                updateLoginUI()
            }
        }

        // 分类变更事件：重新加载分类，并刷新事件携带的分类
        viewLifecycleOwner.lifecycleScope.launch {
            // The event data may carry a category key; anything that is not a non-empty String
            // only triggers the category reload.
            EventBus.onEvent(EventId.CATEGORIES_LOADED) { data ->
                if (!isLoggedIn) return@onEvent
                // 清除已订阅分类的记录
                observedCategories.clear()
                lastCategoryKeys = emptyList()
                // 重新加载分类列表，确保新分类被显示
                vm.loadCategories()
                // Both loads are started together, so this category is refreshed whether or not
                // the new category list has arrived yet.
                val category = data as? String
                if (!category.isNullOrEmpty()) {
                    vm.loadDiaries(category, refresh = true)
                }
            }
        }

        // 日记变更事件：刷新事件指定的分类，未指定时刷新当前分类
        viewLifecycleOwner.lifecycleScope.launch {
            // Expects a Map with a "category" entry; for example, mapOf("category" to "work")
            // refreshes "work", and any other payload refreshes the category on the current page.
            EventBus.onEvent(EventId.DIARY_UPDATED) { data ->
                if (!isLoggedIn) return@onEvent
                val map = data as? Map<*, *>
                val category = map?.get("category") as? String
                if (category != null) {
                    vm.loadDiaries(category, refresh = true)
                } else {
                    val currentIdx = binding.viewPager.currentItem
                    val cat = vm.categories.value?.getOrNull(currentIdx)?.key
                    if (cat != null) vm.loadDiaries(cat, refresh = true)
                }
            }
        }
    }

    /**
     * 带渐显动画的空态展示
     */
    private fun showEmptyViewWithAnimation(position: Int) {
        // Returns when the adapter has no empty view for this position.
        val emptyView = pageAdapter.getEmptyView(position) ?: return

        // 已完全显示时不再重复动画
        val isCurrentlyVisible = emptyView.visibility == View.VISIBLE && emptyView.alpha == 1f
        // Only a view that is fully shown is skipped; one partway through a fade starts again from
        // zero alpha.
        if (isCurrentlyVisible) return

        // 立即设置为 VISIBLE，但 alpha=0 让动画控制显示
        emptyView.visibility = View.VISIBLE
        emptyView.alpha = 0f

        emptyView.animate()
            .alpha(1f)
            .setDuration(300)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    override fun onResume() {
        super.onResume()
        // Updates the login UI but does not load categories.
        checkLoginState()
    }

    override fun onDestroyView() {
        // The mediator is detached and the tracking cleared before the view goes away. Observers
        // tied to viewLifecycleOwner are removed with the view, so the next view must subscribe
        // again. _binding is nulled after super, and the delayed callbacks that check it then
        // stop.
        tabMediator?.detach()
        tabMediator = null
        observedCategories.clear()
        lastCategoryKeys = emptyList()
        super.onDestroyView()
        _binding = null
    }
}
