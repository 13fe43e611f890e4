/*
 * Hosts the home screen: a header of entry cards, including the check-in card, and a ViewPager2 of
 * category tabs whose lists come from HomeViewModel. Loading is driven by the view model's
 * per-category loading LiveData. Each time it turns false, the fragment pushes that category's
 * list into its child adapter, hides the tab spinner, updates the placeholder and ends the pull
 * refresh. Check-in state is shown first from a JSON cache in StorageManager, then replaced by the
 * server's answer and written back. The binding is nulled in onDestroyView, so async paths check
 * _binding before touching views.
 */
package com.vellevex.user.ui.home

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.vellevex.user.R
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.common.widget.GifRefreshHeader
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.DialogSignCheckinBinding
import com.vellevex.user.databinding.DialogSignGuardianBinding
import com.vellevex.user.databinding.FragmentHomeBinding
import com.vellevex.user.ui.autobiography.AutobiographyActivity
import com.vellevex.user.ui.common.BaseFragment
import com.vellevex.user.ui.fundiary.FunHubActivity
import com.vellevex.user.ui.login.LoginActivity
import com.vellevex.user.ui.love.LoveActivity
import com.vellevex.user.ui.sign.SignActivity
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * 首页 Fragment
 * - 头部：签到卡片 + 心情 / 恋爱 / 挑战 / 自传 入口
 * - 按分类（趣味日记类型）分 tab 展示文章列表，下拉刷新、上拉加载更多
 * - 监听登录、登出、日记更新事件
 */
class HomeFragment : BaseFragment() {

    companion object {
        private const val TAG = "HomeFragment"
    }

    override val pageName: String = "HomePage"

    private var _binding: FragmentHomeBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView; code that may run late checks
     * _binding instead.
     */
    internal val binding get() = _binding!!

    /**
     * Assigned in onViewCreated before observeVM and loadData, which both read it.
     */
    internal lateinit var vm: HomeViewModel

    /**
     * HomeTabPagerAdapter keeps the placeholder views of the first 3 tabs only, so the home shows
     * 3 tabs.
     */
    internal val tabs = listOf(
        HomeParentAdapter.HomeTabInfo("推荐", "recommend"),
        HomeParentAdapter.HomeTabInfo("心情接龙", "emotion"),
        HomeParentAdapter.HomeTabInfo("生活拾光", "life")
    )
    /**
     * One adapter per entry of tabs, in the same order, so a pager position indexes tabs,
     * childAdapters and pager pages alike.
     */
    private lateinit var childAdapters: List<HomeChildAdapter>
    internal lateinit var tabPagerAdapter: HomeTabPagerAdapter
    private var tabMediator: TabLayoutMediator? = null

    // ---- 签到状态 ----
    internal var hasCheckedIn = false
    /**
     * These check-in fields are filled first by loadSignCache and then overwritten by
     * loadSignStatus; both dialogs and the card read them.
     */
    internal var signStreak = 0
    internal var lastCheckInTime = ""
    internal var contactCount = 0
    internal var needSetup = false

    /**
     * Kept so that opening a dialog again dismisses the old one first, and so onDestroyView can
     * dismiss whichever is still showing.
     */
    private var signDialog: Dialog? = null
    private var guardianDialog: Dialog? = null

    /** 签到状态缓存（StorageManager.signCache 中的 JSON） */
    data class SignStatusData(
        val hasCheckedIn: Boolean = false,
        val signStreak: Int = 0,
        val lastCheckInTime: String = "",
        val contactCount: Int = 0,
        val needSetup: Boolean = false
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, not the view, so list state survives view recreation while the
        // observers below are re-registered.
        vm = ViewModelProvider(this)[HomeViewModel::class.java]

        applyStatusBarPadding()
        initHeader()
        initTabs()
        initRefresh()
        observeVM()
        observeEvents()

        // The cache fills the card before the server answers; loadSignStatus later replaces it and
        // repaints.
        loadSignCache()
        updateSignCardAppearance()
        loadData()
        loadSignStatus()
    }

    private fun applyStatusBarPadding() {
        // Looks up the platform's status bar height by resource name; if that resource is not
        // found the padding is 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
        binding.appBarLayout.setPadding(0, statusBarHeight, 0, 0)
    }

    // ==================== 头部 ====================

    private fun initHeader() {
        val header = binding.headerContainer
        header.cardSign.setOnClickListener { onHeaderAction(HomeParentAdapter.HomeHeaderAction.SIGN) }
        header.cardEmotion.setOnClickListener { onHeaderAction(HomeParentAdapter.HomeHeaderAction.EMOTION) }
        header.cardLove.setOnClickListener { onHeaderAction(HomeParentAdapter.HomeHeaderAction.LOVE) }
        header.cardChallenge.setOnClickListener { onHeaderAction(HomeParentAdapter.HomeHeaderAction.CHALLENGE) }
        header.cardAutobiography.setOnClickListener { onHeaderAction(HomeParentAdapter.HomeHeaderAction.AUTOBIOGRAPHY) }
    }

    private fun onHeaderAction(action: HomeParentAdapter.HomeHeaderAction) {
        // 所有入口都需要登录
        if (!StorageManager.getInstance().isLoggedIn()) {
            startActivity(Intent(requireContext(), LoginActivity::class.java))
            return
        }
        val ctx = requireContext()
        when (action) {
            HomeParentAdapter.HomeHeaderAction.SIGN -> {
                // An already checked-in user sees the status dialog; otherwise a tap checks in
                // directly without opening it.
                if (hasCheckedIn) {
                    openSignModal()
                } else {
                    // handleCheckIn re-enables the card on every path.
                    binding.headerContainer.cardSign.isEnabled = false
                    viewLifecycleOwner.lifecycleScope.launch { handleCheckIn(binding.headerContainer) }
                }
            }
            HomeParentAdapter.HomeHeaderAction.EMOTION -> FunHubActivity.start(ctx, "emotion")
            HomeParentAdapter.HomeHeaderAction.LOVE -> startActivity(Intent(ctx, LoveActivity::class.java))
            HomeParentAdapter.HomeHeaderAction.CHALLENGE -> FunHubActivity.start(ctx, "challenge")
            HomeParentAdapter.HomeHeaderAction.AUTOBIOGRAPHY -> startActivity(Intent(ctx, AutobiographyActivity::class.java))
        }
    }

    // ==================== Tab + ViewPager ====================

    private fun initTabs() {
        // Each child adapter is created with its tab's category key.
        childAdapters = tabs.map { HomeChildAdapter(it.category) }
        // The pager adapter calls this with a tab position; the next page is requested only when
        // logged in and the view model reports more data for that category.
        tabPagerAdapter = HomeTabPagerAdapter(tabs, childAdapters) { position ->
            val category = tabs[position].category
            if (StorageManager.getInstance().isLoggedIn() && vm.hasMore(category)) {
                vm.loadMore(category)
            }
        }
        binding.viewPager.adapter = tabPagerAdapter
        // Every page stays bound, so the adapter keeps the views of all tabs.
        binding.viewPager.offscreenPageLimit = tabs.size
        // Tab titles come from tabs by position; the mediator is detached in onDestroyView.
        tabMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabs[position].title
        }.also { it.attach() }

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val category = tabs[position].category
                // The first visit to a tab starts a refresh load, but not if the category has
                // loaded already or a request is in flight, so swiping back and forth sends no
                // duplicates.
                if (StorageManager.getInstance().isLoggedIn() && !vm.hasLoaded(category) && !vm.isLoading(category)) {
                    tabPagerAdapter.showLoading(position, true)
                    vm.loadDiaryList(category, refresh = true)
                }
            }
        })
    }

    private fun initRefresh() {
        binding.refreshLayout.setRefreshHeader(GifRefreshHeader(requireContext()))
        // Paging is handled through the pager adapter's callback, so the refresh layout only
        // handles pull-down.
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setOnRefreshListener {
            loadData()
            loadSignStatus()
        }
    }

    private fun observeVM() {
        tabs.forEachIndexed { position, tab ->
            val category = tab.category
            // The loading state goes back to false after every finished request (refresh,
            // load-more or failure) and after clearTabData, when the list and hasMore are final.
            vm.getLoadingState(category).observe(viewLifecycleOwner) { loading ->
                val adapter = childAdapters[position]
                // While a request runs only the adapter flag is set; the list is read once loading
                // turns false.
                if (loading) {
                    adapter.isLoadingMore = true
                    return@observe
                }
                val wasLoadingMore = adapter.isLoadingMore
                val list = vm.getDiaryList(category).value ?: emptyList()
                // The list is read from the view model only at this point, after the request has
                // finished; isRefresh comes from the adapter flag as it stood before this call.
                adapter.submitList(list, isRefresh = !wasLoadingMore, hasMore = vm.hasMore(category))
                // The tab spinner stays up until the category has loaded once, so a request that
                // failed before any load keeps it showing.
                if (vm.hasLoaded(category)) {
                    tabPagerAdapter.showLoading(position, false)
                }
                updatePlaceholder(position)
                // Only the visible tab's result ends the pull refresh, since loadData reloads
                // every tab at once.
                if (position == binding.viewPager.currentItem) {
                    binding.refreshLayout.finishRefresh()
                }
            }
        }
    }

    private fun observeEvents() {
        // Each subscription runs in its own coroutine on the view lifecycle scope and is cancelled
        // with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            EventBus.onEvent(EventId.LOGIN_SUCCESS) { onLoginSuccess() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            EventBus.onEvent(EventId.LOGOUT) { clearHomeState() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            EventBus.onEvent(EventId.DIARY_UPDATED) { data -> handleCategoryEvent(data) }
        }
    }

    /**
     * 加载所有 tab 的文章；未登录时只显示登录占位
     */
    internal fun loadData() {
        // Also reached from the refresh listener and event handlers, which may fire after the view
        // is gone.
        if (_binding == null) return
        if (!StorageManager.getInstance().isLoggedIn()) {
            updateAllPlaceholders()
            binding.refreshLayout.finishRefresh()
            return
        }
        Logger.info("[LOGIN_FLOW] HomeFragment loadData", TAG)
        tabs.forEachIndexed { position, _ ->
            // Tabs that already show articles keep them on screen while reloading.
            if (childAdapters[position].itemCount == 0) tabPagerAdapter.showLoading(position, true)
        }
        // Reloads every category together, so a pull refresh reloads all tabs, not only the
        // visible one.
        vm.loadAllTabs(tabs.map { it.category })
    }

    internal fun updateAllPlaceholders() {
        tabs.indices.forEach { updatePlaceholder(it) }
    }

    private fun updatePlaceholder(position: Int) {
        // ViewPager2's first child is its inner RecyclerView; if that RecyclerView or the tab's
        // holder is not bound yet, nothing is updated.
        val recycler = binding.viewPager.getChildAt(0) as? RecyclerView ?: return
        val holder = recycler.findViewHolderForAdapterPosition(position) as? HomeTabPagerAdapter.ChildVH
            ?: return
        // The placeholder is shown exactly when the tab's child adapter holds no rows.
        tabPagerAdapter.updatePlaceholder(position, holder, childAdapters[position].itemCount == 0)
    }

    // ==================== 签到 ====================

    internal fun getToday(): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    internal fun setSignCache(data: SignStatusData) {
        // The whole SignStatusData is stored as one JSON string and read back by loadSignCache.
        StorageManager.getInstance().signCache = Gson().toJson(data)
    }

    /** 先用本地缓存显示签到卡片；缓存里的"已签到"只在当天有效 */
    private fun loadSignCache() {
        if (!StorageManager.getInstance().isLoggedIn()) return
        val json = StorageManager.getInstance().signCache
        if (json.isEmpty()) return
        try {
            val cached = Gson().fromJson(json, SignStatusData::class.java) ?: return
            // A cached check-in from an earlier day turns into false, while the streak, last time,
            // contact count and setup flag are still restored.
            hasCheckedIn = cached.hasCheckedIn && cached.lastCheckInTime.startsWith(getToday())
            signStreak = cached.signStreak
            lastCheckInTime = cached.lastCheckInTime
            contactCount = cached.contactCount
            needSetup = cached.needSetup
        } catch (_: Exception) {
        }
    }

    /** 从服务器拉取签到状态 */
    internal fun loadSignStatus() {
        if (_binding == null || !StorageManager.getInstance().isLoggedIn()) return
        viewLifecycleOwner.lifecycleScope.launch {
            // A thrown request, a non-200 code or missing data returns silently and leaves the
            // cached state on screen.
            val result = runCatching { ApiRepository.getSignStatus() }
            val resp = result.getOrNull() ?: return@launch
            if (resp.code != 200 || resp.data == null) return@launch
            try {
                // The data is turned into a JSON tree so each key can be read by name; a missing
                // key or JSON null gives false, 0 or "".
                val obj = Gson().toJsonTree(resp.data).asJsonObject
                fun str(key: String) = obj.get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""
                hasCheckedIn = obj.get("signed")?.takeIf { !it.isJsonNull }?.asBoolean ?: false
                signStreak = obj.get("streak")?.takeIf { !it.isJsonNull }?.asInt ?: 0
                // Falls back to last_checkin_date when last_checkin_time is missing, null or
                // empty.
                lastCheckInTime = str("last_checkin_time").ifEmpty { str("last_checkin_date") }
                contactCount = obj.get("contact_count")?.takeIf { !it.isJsonNull }?.asInt ?: 0
                needSetup = obj.get("need_setup")?.takeIf { !it.isJsonNull }?.asBoolean ?: false
            } catch (e: Exception) {
                Logger.error("[HomeFragment] 签到状态解析失败: ${e.message}", TAG)
                return@launch
            }
            // The cache is rewritten only after a full parse, so a failed parse keeps the old
            // cache.
            setSignCache(SignStatusData(hasCheckedIn, signStreak, lastCheckInTime, contactCount, needSetup))
            updateSignCardAppearance()
        }
    }

    internal fun updateSignCardAppearance() {
        // Returns quietly once the view is destroyed, since this also runs from the coroutine in
        // loadSignStatus.
        val header = _binding?.headerContainer ?: return
        if (hasCheckedIn) {
            header.tvSignText.text = "今日已签到 · 连续${signStreak}天"
            header.tvSignText.setTextColor(ContextCompat.getColor(requireContext(), R.color.home_sign_done))
        } else {
            header.tvSignText.text = "今日签到"
            header.tvSignText.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
        }
    }

    /** 签到弹窗：连续天数、上次签到时间、守护状态 */
    internal fun openSignModal() {
        if (_binding == null) return
        // Dismisses a dialog left open by an earlier call, so only one check-in dialog shows.
        signDialog?.dismiss()
        val ctx = requireContext()
        val dialogBinding = DialogSignCheckinBinding.inflate(layoutInflater)
        val dialog = Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.setContentView(dialogBinding.root)

        dialogBinding.signStreakDays.text = "连续签到 $signStreak 天"
        dialogBinding.signTitle.text = if (hasCheckedIn) "今日已签到" else "今日签到"
        dialogBinding.signSubtitle.text = if (hasCheckedIn) "报到成功，明天也要记得来哦" else "每天报到，让关心你的人安心"
        if (lastCheckInTime.isNotEmpty()) {
            dialogBinding.signLastTimeRow.visibility = View.VISIBLE
            dialogBinding.signLastTime.text = lastCheckInTime
        } else {
            dialogBinding.signLastTimeRow.visibility = View.GONE
        }
        dialogBinding.signGuardianRow.visibility = View.VISIBLE
        // needSetup wins over contactCount: a user who still needs setup sees "not enabled" even
        // with guardians counted.
        dialogBinding.signGuardianText.text = when {
            needSetup -> "尚未开启签到守护"
            contactCount > 0 -> "签到守护已开启 · $contactCount 位守护人"
            else -> "签到守护已开启"
        }
        if (hasCheckedIn) {
            dialogBinding.btnSignAction.text = "守护设置"
            dialogBinding.btnSignAction.setOnClickListener {
                dialog.dismiss()
                SignActivity.start(ctx)
            }
        } else {
            dialogBinding.btnSignAction.text = "立即签到"
            dialogBinding.btnSignAction.setOnClickListener {
                dialog.dismiss()
                // Takes the same check-in path as the header card when not yet checked in.
                binding.headerContainer.cardSign.isEnabled = false
                viewLifecycleOwner.lifecycleScope.launch { handleCheckIn(binding.headerContainer) }
            }
        }
        dialogBinding.signCloseBtn.setOnClickListener { dialog.dismiss() }
        // A tap anywhere on the dialog's root view also dismisses it.
        dialogBinding.root.setOnClickListener { dialog.dismiss() }
        signDialog = dialog
        dialog.show()
    }

    /** 首次签到后的守护设置引导 */
    internal fun showSignGuardianDialog() {
        // Also checks isAdded, because requireContext below throws once the fragment is detached.
        if (_binding == null || !isAdded) return
        guardianDialog?.dismiss()
        val ctx = requireContext()
        val dialogBinding = DialogSignGuardianBinding.inflate(layoutInflater)
        val dialog = Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.setContentView(dialogBinding.root)
        dialogBinding.guardianMessage.text = "开启签到守护后，连续多天未签到时\n会通知你的伙伴或守护人"
        dialogBinding.guardianMask.setOnClickListener { dialog.dismiss() }
        dialogBinding.btnGuardianCancel.setOnClickListener { dialog.dismiss() }
        dialogBinding.btnGuardianConfirm.setOnClickListener {
            dialog.dismiss()
            SignActivity.start(ctx)
        }
        guardianDialog = dialog
        dialog.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dialogs are dismissed and dropped before the binding is cleared, so none is left showing
        // after the view is destroyed.
        signDialog?.dismiss()
        signDialog = null
        guardianDialog?.dismiss()
        guardianDialog = null
        tabMediator?.detach()
        tabMediator = null
        _binding = null
    }
}
