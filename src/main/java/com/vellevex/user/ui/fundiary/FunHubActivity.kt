/*
 * Hosts a three-page swipeable hub (square, partner, my) for one content category taken from the
 * "type" extra, which defaults to "emotion". Tab taps and page swipes both go through
 * currentTabIndex, so tab styling and the challenge-only sub-filter bar stay in step with the
 * visible page. HubPagerAdapter builds each page's views in code and attaches a controller that
 * pages data into a RecyclerView. For the "challenge" category, page 2 instead holds a diary list
 * and a theme list that share one refresh layout and loading view, switched by the sub-filter
 * buttons. Deletes go through two overlay modals that hold the confirm action until the user taps
 * delete, and a reminder query feeds badge flags and highlighted theme IDs back into the tab bar
 * and theme cards.
 */
package com.vellevex.user.ui.fundiary

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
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
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.vellevex.user.R
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.common.utils.applyClickFeedback
import com.vellevex.user.common.widget.PullRefreshLayout
import com.vellevex.user.data.api.ChallengeReminderResult
import com.vellevex.user.data.model.ApproveFragmentParams
import com.vellevex.user.data.model.ArticleItem
import com.vellevex.user.data.model.ChallengeItem
import com.vellevex.user.data.model.ChallengeThemeListItem
import com.vellevex.user.data.model.EmotionItem
import com.vellevex.user.data.model.LoveItem
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityFunHubBinding
import com.vellevex.user.ui.article.ArticleDetailActivity
import com.vellevex.user.ui.challenge.ChallengeThemeActivity
import com.vellevex.user.ui.common.BaseActivity
import java.util.Calendar
import kotlinx.coroutines.launch

// ============================================================
// 主类
// ============================================================

class FunHubActivity : BaseActivity() {

    companion object {
        /**
         * Launches the hub for one category; a null or empty type leaves the extra out, so
         * onCreate falls back to "emotion".
         */
        fun start(context: Context, type: String? = null) {
            val intent = Intent(context, FunHubActivity::class.java)
            if (!type.isNullOrEmpty()) {
                intent.putExtra("type", type)
            }
            context.startActivity(intent)
        }
    }

    // ============================================================
    // 数据模型
    // ============================================================

    data class PartnerModalData(
        val id: String,
        val uid: String,
        val nickname: String,
        val avatar: String,
        var relationStatus: Int
    )

    /**
     * Page identifier this activity supplies to BaseActivity through the overridden property.
     */
    override val pageName = "FunHubPage"

    /**
     * Inflated at the start of onCreate; every setup step after it reads views through this
     * binding, so it must be assigned before any of them runs.
     */
    private lateinit var binding: ActivityFunHubBinding

    // --- 状态 ---
    private var funType: String = "emotion"
    /**
     * Position in tabList of the page on screen; switchTab and onPageSelected write it, and
     * reloadCurrentTab reads it to pick which controller reloads.
     */
    private var currentTabIndex = 0
    /**
     * Holds the sub-filter bar's target state so toggleSubFilter animates only on a real change,
     * not on every page selection.
     */
    private var subFilterVisible = false
    /**
     * Kept equal to currentTabIndex by both switchTab and onPageSelected.
     */
    private var animatingIndex = 0

    // 挑战主题提醒角标
    private var myTabHasReminder = false   // "我的"总角标（共用）
    /**
     * Set from the same hasReminder value as myTabHasReminder in loadChallengeReminder; this one
     * drives the dot on the theme sub-filter button in updateSubFilterStyle, the other drives the
     * dot on the "my" tab in updateTabStyle.
     */
    private var themeSubHasReminder = false // 主题 Tab 的内部红点

    // 删除确认
    private var pendingDeleteAction: (() -> Unit)? = null

    // 挑战主题删除确认
    private var pendingThemeDeleteAction: (() -> Unit)? = null
    /**
     * Set by confirmDeleteTheme for the whole delete request and cleared in its finally block, so
     * repeated taps on the theme delete button start only one request at a time.
     */
    internal var themeDeleteProcessing = false

    // 需要提醒的主题 ID 列表，用于主题卡片样式
    internal var remindThemeIds = listOf<Int>()

    // 伙伴弹窗
    private var partnerModalData: PartnerModalData? = null
    /**
     * Reset to false each time openPartnerModal stores new partner data.
     */
    private var partnerModalLoading = false

    // ------ Tab 配置 ------
    private val tabList = listOf(
        TabInfo("广场", "square", "tab1"),
        TabInfo("伙伴", "partner", "tab2"),
        TabInfo("我的", "my", "tab3")
    )

    /**
     * Created in setupViewPager; the sub-filter click listeners are attached earlier in onCreate
     * but fire only later, so by the time they call into this adapter it exists.
     */
    internal lateinit var pagerAdapter: HubPagerAdapter
    /**
     * Diff rules for ThemeListAdapter: rows match by id, and a row counts as unchanged only when
     * the whole data class is equal, so any changed field rebinds that card.
     */
    private val themeItemDiff = object : DiffUtil.ItemCallback<ChallengeThemeListItem>() {
        override fun areItemsTheSame(oldItem: ChallengeThemeListItem, newItem: ChallengeThemeListItem) =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: ChallengeThemeListItem, newItem: ChallengeThemeListItem) =
            oldItem == newItem
    }

    // ============================================================
    // 生命周期
    // ============================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding has to be inflated and set as content before setupImmersiveStatusBar, whose
        // insets listener is registered on binding.root.
        binding = ActivityFunHubBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupImmersiveStatusBar()

        // A missing or empty extra falls back to "emotion"; the value then stays fixed and decides
        // view types, which controllers are built and whether the challenge-only sub-filter and
        // reminders are wired.
        funType = intent.getStringExtra("type")?.takeIf { it.isNotEmpty() } ?: "emotion"

        setupStatusBar()
        // setupTabs marks tab 0 as selected, which matches the pager's initial position 0 set up
        // afterwards.
        setupTabs()
        setupSubFilter()
        setupViewPager()
        setupButtons()
        setupDeleteModals()

        // 监听全局事件总线
        setupEventBus()

        // Only the challenge category uses reminders; they are fetched once here and again each
        // time a swipe selects page 2.
        if (funType == "challenge") {
            loadChallengeReminder()
        }
    }

    /**
     * 设置沉浸式状态栏
     */
    private fun setupImmersiveStatusBar() {
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        // The status bar icon flag needs API 23, so all three layout flags are applied only from M
        // onward; below that only the transparent colours above are set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // 20dp converted to pixels, e.g. density 2.75 gives 55px.
        val bottomSpacing = (20 * resources.displayMetrics.density).toInt()
        // On each insets pass the back and add buttons are lifted by the 20dp spacing plus the
        // navigation bar height; with 55px spacing and a 126px bar the bottom margin becomes
        // 181px.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val navBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val totalPadding = bottomSpacing + navBarInsets.bottom
            (binding.btnBack.layoutParams as FrameLayout.LayoutParams).bottomMargin = totalPadding
            (binding.btnAdd.layoutParams as FrameLayout.LayoutParams).bottomMargin = totalPadding
            // Insets are returned unconsumed so child views still receive them.
            insets
        }
    }

    // ============================================================
    // 状态栏
    // ============================================================

    private fun setupStatusBar() {
        // Sizes the spacer to the status bar height so the header starts below the bar the layout
        // now draws under.
        val statusBarHeight = getStatusBarHeight()
        binding.statusBarSpacer.layoutParams = binding.statusBarSpacer.layoutParams.apply {
            height = statusBarHeight
        }
    }

    // ============================================================
    // Tab 切换
    // ============================================================

    private fun setupTabs() {
        // Array order matches tabList and the pager positions 0, 1 and 2, so the index doubles as
        // the page position.
        val tabs = arrayOf(binding.tabSquare, binding.tabPartner, binding.tabMy)
        tabs.forEachIndexed { index, tv ->
            tv.setOnClickListener { if (currentTabIndex != index) switchTab(index) }
        }
        // Styles the first tab as selected because the pager opens on position 0.
        updateTabStyle(0)
    }

    /**
     * Handles tab taps: state and styling change first, then the pager scrolls smoothly. The
     * onPageSelected call that follows sees currentTabIndex already equal to index and skips its
     * work, so a tap does not refetch the reminder the way a swipe onto page 2 does.
     */
    private fun switchTab(index: Int) {
        currentTabIndex = index
        animatingIndex = index
        updateTabStyle(index)
        toggleSubFilter(index)
        binding.viewPager.setCurrentItem(index, true)
    }

    /**
     * Selected tab gets 16sp bold dark text, the others 14sp normal grey text. It also recomputes
     * the "my" tab badge, which is why loadChallengeReminder calls it with the current index after
     * updating the flag.
     */
    private fun updateTabStyle(selectedIndex: Int) {
        val tabs = arrayOf(binding.tabSquare, binding.tabPartner, binding.tabMy)
        tabs.forEachIndexed { index, tv ->
            if (index == selectedIndex) {
                tv.textSize = 16f
                tv.setTextColor(0xFF333333.toInt())
                tv.setTypeface(null, Typeface.BOLD)
            } else {
                tv.textSize = 14f
                tv.setTextColor(0xFF888888.toInt())
                tv.setTypeface(null, Typeface.NORMAL)
            }
        }
        // 挑战分类："我的" Tab 有提醒时显示角标
        binding.dotMyReminder.visibility = if (funType == "challenge" && myTabHasReminder) View.VISIBLE else View.GONE
    }

    // ============================================================
    // 子 Tab 过滤
    // ============================================================

    private fun setupSubFilter() {
        // Outside the challenge category the sub-filter buttons get no click listeners at all.
        if (funType != "challenge") return
        binding.btnDiary.setOnClickListener {
            // A tap on the already selected button does nothing; otherwise the index, button
            // styles and the list shown on page 2 change together.
            if (mySubTabIndex != 0) {
                mySubTabIndex = 0
                updateSubFilterStyle()
                pagerAdapter.switchChallengeMyTab(0)
            }
        }
        binding.btnTheme.setOnClickListener {
            if (mySubTabIndex != 1) {
                mySubTabIndex = 1
                updateSubFilterStyle()
                pagerAdapter.switchChallengeMyTab(1)
            }
        }
    }

    /**
     * 0 shows the diary list and 1 the theme list on the challenge "my" page; it starts at 0,
     * matching the theme list being created hidden.
     */
    private var mySubTabIndex = 0

    /**
     * Swaps the selected and unselected background, text colour and weight between the two
     * buttons, then refreshes the theme dot from themeSubHasReminder.
     */
    private fun updateSubFilterStyle() {
        if (mySubTabIndex == 0) {
            binding.btnDiary.setBackgroundResource(R.drawable.bg_filter_selected)
            binding.btnDiary.setTextColor(Color.WHITE)
            binding.btnDiary.setTypeface(null, Typeface.BOLD)
            binding.btnTheme.setBackgroundResource(R.drawable.bg_filter_unselected)
            binding.btnTheme.setTextColor(0xFF888888.toInt())
            binding.btnTheme.setTypeface(null, Typeface.NORMAL)
        } else {
            binding.btnTheme.setBackgroundResource(R.drawable.bg_filter_selected)
            binding.btnTheme.setTextColor(Color.WHITE)
            binding.btnTheme.setTypeface(null, Typeface.BOLD)
            binding.btnDiary.setBackgroundResource(R.drawable.bg_filter_unselected)
            binding.btnDiary.setTextColor(0xFF888888.toInt())
            binding.btnDiary.setTypeface(null, Typeface.NORMAL)
        }
        binding.dotThemeReminder.visibility = if (themeSubHasReminder) View.VISIBLE else View.GONE
    }

    /**
     * Shows the bar only on page 2 of the challenge category. When the visible state would not
     * change it returns early, e.g. moving from page 0 to page 1 leaves the hidden bar alone
     * without starting an animation.
     */
    private fun toggleSubFilter(targetIndex: Int) {
        if (funType != "challenge") return
        val shouldShow = targetIndex == 2
        if (subFilterVisible == shouldShow) return
        subFilterVisible = shouldShow

        // The bar is made visible at alpha 0 and 10px above its place, then fades and slides into
        // position over 300ms.
        if (shouldShow) {
            binding.subFilterBar.visibility = View.VISIBLE
            binding.subFilterBorder.visibility = View.VISIBLE
            binding.subFilterBar.alpha = 0f
            binding.subFilterBar.translationY = -10f
            binding.subFilterBar.animate().alpha(1f).translationY(0f)
                .setDuration(300).setInterpolator(DecelerateInterpolator()).start()
        } else {
            // Fades out and slides up over 250ms; visibility changes only in the end action so the
            // bar stays drawn while it animates, and translationY is put back to 0 afterwards.
            binding.subFilterBar.animate().alpha(0f).translationY(-10f).setDuration(250).withEndAction {
                binding.subFilterBar.visibility = View.GONE
                binding.subFilterBorder.visibility = View.GONE
                binding.subFilterBar.translationY = 0f
            }.start()
        }
    }

    // ============================================================
    // ViewPager2 适配器
    // ============================================================

    private fun setupViewPager() {
        // One adapter instance serves all three pages and keeps the controllers that
        // reloadCurrentTab and the reminder refresh reach into.
        pagerAdapter = HubPagerAdapter()
        binding.viewPager.adapter = pagerAdapter
        // 缓存两侧页面
        binding.viewPager.offscreenPageLimit = 2
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Swipes land here; the inequality check skips selections that switchTab already
            // handled.
            override fun onPageSelected(position: Int) {
                if (currentTabIndex != position) {
                    currentTabIndex = position
                    animatingIndex = position
                    updateTabStyle(position)
                    toggleSubFilter(position)
                    // Swiping onto the challenge "my" page refetches the reminder so badges and
                    // highlighted themes are current.
                    if (position == 2 && funType == "challenge") {
                        loadChallengeReminder()
                    }
                }
            }
        })
    }

    /**
     * Routes a tapped item by its runtime type; a type not listed falls through the when and
     * nothing opens.
     */
    internal fun navigateToDetail(item: Any) {
        when (item) {
            is LoveItem -> ArticleDetailActivity.start(this, item.id)
            is EmotionItem -> ArticleDetailActivity.start(this, item.id)
            is ArticleItem -> ArticleDetailActivity.start(this, if (item.articleId != 0) item.articleId else item.id)
            is ChallengeItem -> ArticleDetailActivity.start(this, if (item.articleId != 0) item.articleId else item.id)
            // 主题列表里是自己的主题：创建者即当前用户
            is ChallengeThemeListItem -> startActivity(Intent(this, ChallengeThemeActivity::class.java)
                .putExtra("challenge_id", item.id.toString())
                .putExtra("challenge_title", item.title)
                .putExtra("creator_id", StorageManager.getInstance().getCurrentUserId().toIntOrNull() ?: 0))
        }
    }

    // ============================================================
    // 按钮
    // ============================================================

    private fun setupButtons() {
        // Back closes the activity; add opens the editor for the current category.
        binding.btnBack.setOnClickListener { finish() }
        binding.btnAdd.setOnClickListener { goToCreate() }
    }

    /**
     * Passing funType makes the editor create content in the same category as the hub.
     */
    private fun goToCreate() {
        val intent = Intent(this, FunEditActivity::class.java)
        intent.putExtra("type", funType)
        startActivity(intent)
    }

    // ============================================================
    // 删除确认弹窗
    // ============================================================

    private fun setupDeleteModals() {
        // Tapping the overlay or cancel closes the modal without running the stored action; the
        // action stays stored until the next showDeleteDiaryModal replaces it.
        binding.deleteOverlay.setOnClickListener { hideDeleteModal() }
        binding.btnCancel.setOnClickListener { hideDeleteModal() }
        // Delete closes the modal first, then runs the stored action once and clears it.
        binding.btnDelete.setOnClickListener {
            hideDeleteModal()
            pendingDeleteAction?.invoke()
            pendingDeleteAction = null
        }
        // 挑战主题删除弹窗
        binding.themeDeleteOverlay.setOnClickListener { hideThemeDeleteModal() }
        binding.btnThemeCancel.setOnClickListener { hideThemeDeleteModal() }
        // This button does not close the modal itself; confirmDeleteTheme hides it inside its
        // coroutine, and its processing flag turns repeat taps during a request into no-ops.
        binding.btnThemeDelete.setOnClickListener {
            pendingThemeDeleteAction?.invoke()
        }
    }

    /**
     * Stores the confirm callback, fills the title and text, then fades the overlay in from alpha
     * 0 over 280ms while the card grows from 85% to full size.
     */
    internal fun showDeleteDiaryModal(title: String, content: String, onConfirm: () -> Unit) {
        pendingDeleteAction = onConfirm
        binding.tvDeleteTitle.text = title
        binding.tvDeleteContent.text = content
        binding.deleteOverlay.visibility = View.VISIBLE
        binding.deleteOverlay.alpha = 0f

        binding.deleteCard.scaleX = 0.85f
        binding.deleteCard.scaleY = 0.85f
        binding.deleteOverlay.animate().alpha(1f).setDuration(280).setInterpolator(DecelerateInterpolator()).start()
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.deleteCard, "scaleX", 0.85f, 1f),
                ObjectAnimator.ofFloat(binding.deleteCard, "scaleY", 0.85f, 1f)
            )
            duration = 280
            interpolator = DecelerateInterpolator()
            start()
        }
        // Elevated views draw above lower-Z siblings, so the two bottom buttons are flattened
        // while the overlay shows to keep them beneath it.
        binding.btnBack.elevation = 0f
        binding.btnAdd.elevation = 0f
    }

    /**
     * Fades out over 200ms, then hides the overlay and restores alpha 1; the buttons get their 4dp
     * elevation back at once, e.g. 12px at density 3.
     */
    private fun hideDeleteModal() {
        binding.deleteOverlay.animate().alpha(0f).setDuration(200).withEndAction {
            binding.deleteOverlay.visibility = View.GONE
            binding.deleteOverlay.alpha = 1f
        }.start()
        binding.btnBack.elevation = 4 * resources.displayMetrics.density
        binding.btnAdd.elevation = 4 * resources.displayMetrics.density
    }

    /**
     * The pending action captures this item, so a later confirm deletes exactly the theme that was
     * long-pressed; the message shows its title and diary count.
     */
    internal fun showDeleteThemeModal(item: ChallengeThemeListItem) {
        pendingThemeDeleteAction = { confirmDeleteTheme(item) }
        binding.tvThemeDeleteContent.text = "确定删除挑战主题「${item.title}」吗？该主题下有 ${item.diaryCount} 篇日记，删除后将全部移入回收站。"
        binding.themeDeleteOverlay.visibility = View.VISIBLE
        binding.themeDeleteOverlay.alpha = 0f

        binding.themeDeleteCard.scaleX = 0.85f
        binding.themeDeleteCard.scaleY = 0.85f
        binding.themeDeleteOverlay.animate().alpha(1f).setDuration(280).setInterpolator(DecelerateInterpolator()).start()
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.themeDeleteCard, "scaleX", 0.85f, 1f),
                ObjectAnimator.ofFloat(binding.themeDeleteCard, "scaleY", 0.85f, 1f)
            )
            duration = 280
            interpolator = DecelerateInterpolator()
            start()
        }
        binding.btnBack.elevation = 0f
        binding.btnAdd.elevation = 0f
    }

    /**
     * Alpha is left at 0 after the fade; showDeleteThemeModal sets alpha to 0 again before fading
     * in, so the next open looks the same.
     */
    internal fun hideThemeDeleteModal() {
        binding.themeDeleteOverlay.animate().alpha(0f).setDuration(200).withEndAction {
            binding.themeDeleteOverlay.visibility = View.GONE
        }.start()
        binding.btnBack.elevation = 4 * resources.displayMetrics.density
        binding.btnAdd.elevation = 4 * resources.displayMetrics.density
    }

    /**
     * Runs one theme delete at a time: the flag is checked and set before the coroutine starts,
     * the modal is hidden, and the request result decides between reloading the theme list and
     * showing the server message.
     */
    private fun confirmDeleteTheme(item: ChallengeThemeListItem) {
        if (themeDeleteProcessing) return
        themeDeleteProcessing = true
        lifecycleScope.launch {
            try {
                hideThemeDeleteModal()
                val res = ApiRepository.deleteChallengeTheme(item.id)
                // A 200 code reloads the theme list from page 1 and refetches the reminder; if
                // page 2 has never been built the controller is null and nothing reloads.
                if (res.code == 200) {
                    pagerAdapter.challengeThemeController?.reloadAfterDelete()
                } else {
                    // A null message from the server falls back to the generic failure text.
                    showToast(res.msg ?: "删除失败")
                }
            } catch (e: Exception) {
                // Any exception from the request shows the generic failure text.
                showToast("删除失败")
            } finally {
                // Cleared on success, failure and exception alike, so the user can try again.
                themeDeleteProcessing = false
            }
        }
    }

    // ============================================================
    // 删除逻辑
    // ============================================================

    /** 删除日记片段 */
    internal fun deleteArticleFragment(item: ArticleItem) {
        // A non-positive fragment id means there is nothing to delete, so the user is told and no
        // request is sent.
        val fragmentId = item.firstFragmentId
        if (fragmentId <= 0) {
            showToast("无法获取片段信息")
            return
        }
        lifecycleScope.launch {
            try {
                // The fragment id goes out with the action "delete"; a 200 code reloads whichever
                // tab is current when the response arrives, so after a swipe the newly shown page
                // is the one reloaded.
                val res = ApiRepository.deleteArticleFragment(ApproveFragmentParams(fragmentId, "delete"))
                if (res.code == 200) {
                    showToast("删除成功")
                    reloadCurrentTab()
                } else {
                    showToast(res.msg ?: "删除失败")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("删除失败")
            }
        }
    }

    /**
     * Same flow as deleteArticleFragment, applied to challenge items through the same delete call.
     */
    internal fun deleteChallengeFragment(item: ChallengeItem) {
        val fragmentId = item.firstFragmentId
        if (fragmentId <= 0) {
            showToast("无法获取片段信息")
            return
        }
        lifecycleScope.launch {
            try {
                val res = ApiRepository.deleteArticleFragment(ApproveFragmentParams(fragmentId, "delete"))
                if (res.code == 200) {
                    showToast("删除成功")
                    reloadCurrentTab()
                } else {
                    showToast(res.msg ?: "删除失败")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("删除失败")
            }
        }
    }

    /** 公开重载翻页卡片数据 */
    internal fun reloadCurrentTab() {
        // 重新加载当前 Tab 的 controller
        when (val controller = pagerAdapter.controllers.getOrNull(currentTabIndex)) {
            is FeatureScopeController -> controller.loadInitial()
            is ChallengeScopeController -> controller.loadInitial()
            else -> {}
        }
    }

    // ============================================================
    // 伙伴模态
    // ============================================================

    internal fun openPartnerModal(data: PartnerModalData) {
        // Stores the partner data and clears the loading flag, then only shows a toast.
        partnerModalData = data
        partnerModalLoading = false
        showToast("伙伴功能开发中")
    }

    // ============================================================
    // 挑战主题提醒
    // ============================================================

    /**
     * 查询挑战主题提醒状态，更新"我的" Tab 角标、主题子 Tab 红点和需要提醒的主题 ID。
     */
    internal fun loadChallengeReminder() {
        // Runs in lifecycleScope, so the request is cancelled with the activity. A non-200 code or
        // null data leaves every flag as it was, and exceptions are swallowed, so badges keep
        // their last state.
        lifecycleScope.launch {
            try {
                val res = ApiRepository.checkChallengeReminder()
                if (res.code == 200 && res.data != null) {
                    val reminderResult: ChallengeReminderResult = res.data
                    // The single hasReminder value feeds both the "my" tab badge and the theme
                    // sub-filter dot.
                    myTabHasReminder = reminderResult.hasReminder
                    themeSubHasReminder = reminderResult.hasReminder
                    remindThemeIds = reminderResult.remindIds
                    // 刷新 Tab 角标的显示状态
                    updateTabStyle(currentTabIndex)
                    // Redraws the sub-filter buttons from mySubTabIndex along with the theme dot.
                    updateSubFilterStyle()
                    // 刷新已有的主题列表，使提醒样式生效
                    (pagerAdapter.challengeThemeController?.rv?.adapter as? ThemeListAdapter)?.notifyDataSetChanged()
                }
            } catch (_: Exception) {
                // 静默忽略
            }
        }
    }

    // ============================================================
    // EventBus：监听全局事件
    // ============================================================

    private fun setupEventBus() {
        // Each DIARY_UPDATED event reloads the theme list and the reminder through
        // reloadAfterDelete; events that arrive while the activity is finishing or destroyed are
        // ignored.
        lifecycleScope.launch {
            EventBus.onEvent(EventId.DIARY_UPDATED) {
                if (isFinishing || isDestroyed) return@onEvent
                pagerAdapter.challengeThemeController?.reloadAfterDelete()
            }
        }
    }

    // 挑战主题时间格式化
    private fun formatThemeTime(timestamp: Long): String {
        // Timestamps are in seconds and zero or negative gives an empty string. Under 60s reads as
        // just now, then whole minutes, hours and days up to 7 days; e.g. a difference of 7300s
        // gives 7300/3600 = 2 hours. A future timestamp has a negative difference and lands in the
        // first bucket.
        if (timestamp <= 0) return ""
        val now = System.currentTimeMillis() / 1000
        val diff = now - timestamp
        return when {
            diff < 60 -> "刚刚"
            diff < 3600 -> "${diff / 60}分钟前"
            diff < 86400 -> "${diff / 3600}小时前"
            diff < 604800 -> "${diff / 86400}天前"
            else -> {
                // Older times show month/day in the device time zone; Calendar months count from
                // 0, hence the +1.
                val cal = Calendar.getInstance().apply { timeInMillis = timestamp * 1000 }
                "${cal.get(Calendar.MONTH) + 1}/${cal.get(Calendar.DAY_OF_MONTH)}"
            }
        }
    }

    // ============================================================
    // 滚动/加载相关内部类
    // ============================================================

    // ---- 翻页适配器 ----
    //
    //   - 普通页：FrameLayout[PullRefreshLayout[RecyclerView, Empty], Loading]
    //   - 挑战"我的"页：PullRefreshLayout[FrameLayout[日记RV, 主题RV, 日记Empty, 主题Empty, Loading]]

    inner class HubPagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * One slot per pager position holding the controller that reloadCurrentTab calls; in the
         * challenge category slot 2 switches between the diary and theme controllers as the
         * sub-filter changes.
         */
        val controllers = arrayOfNulls<Any>(tabList.size)

        /**
         * Kept so switchChallengeMyTab can reach the page-2 views; until that page is created it
         * is null and switchChallengeMyTab does nothing.
         */
        private var challengeMyVH: ChallengeMyVH? = null
        var challengeDiaryController: ChallengeScopeController? = null
        var challengeThemeController: ThemeListController? = null

        /**
         * View type 1 is used only for position 2 in the challenge category; every other page uses
         * type 0.
         */
        override fun getItemViewType(position: Int) =
            if (position == 2 && funType == "challenge") 1 else 0

        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val ctx = parent.context
            val outerRefresh = PullRefreshLayout(ctx).apply {
                layoutParams = android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            // Both lists, both empty views and the shared loading view go into one frame inside
            // the refresh layout; the theme list starts hidden and the loading view is added last
            // so it draws on top.
            if (viewType == 1) {
                val diaryRV = createRecyclerView(ctx)
                val themeRV = createRecyclerView(ctx).apply { visibility = View.GONE }
                val diaryEmptyView = createEmptyView(ctx, "📝", "暂无挑战日记")
                val themeEmptyView = createEmptyView(ctx, "🎯", "暂无挑战主题")
                val loadingView = createLoadingView(ctx)
                val innerFrame = FrameLayout(ctx).apply {
                    layoutParams = android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    addView(diaryRV)
                    addView(themeRV)
                    addView(diaryEmptyView)
                    addView(themeEmptyView)
                    addView(loadingView)
                }
                outerRefresh.addView(innerFrame, android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT
                ))
                // The refresh layout is the ViewHolder's root here, while the inner frame is kept
                // as container.
                return ChallengeMyVH(innerFrame, outerRefresh, diaryRV, themeRV,
                    diaryEmptyView, themeEmptyView, loadingView).also { challengeMyVH = it }
            }

            // Ordinary page: the refresh layout wraps the list and its empty view, and the loading
            // view sits beside it in the outer frame, added after it so it draws above.
            val rv = createRecyclerView(ctx)
            val emptyView = createEmptyView(ctx, "📝", "暂无内容")
            val loadingView = createLoadingView(ctx)
            val innerFrame = FrameLayout(ctx).apply {
                layoutParams = android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT
                )
                addView(outerRefresh, android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT
                ))
                addView(loadingView)
            }
            outerRefresh.addView(rv, android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            ))
            outerRefresh.addView(emptyView, android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            ))
            return PageVH(innerFrame, outerRefresh, rv, emptyView, loadingView)
        }

        /**
         * e.g. at density 3: 36px side padding, 210px bottom padding and 30px between cards. With
         * clipToPadding off, cards scroll through the bottom padding instead of being cut at its
         * edge, leaving room after the last card.
         */
        private fun createRecyclerView(ctx: android.content.Context) = RecyclerView(ctx).apply {
            layoutParams = android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
            layoutManager = LinearLayoutManager(ctx)
            val h = (12 * resources.displayMetrics.density).toInt()
            val spacing = (10 * resources.displayMetrics.density).toInt()
            setPadding(h, 0, h, (70 * resources.displayMetrics.density).toInt())
            clipToPadding = false
            overScrollMode = View.OVER_SCROLL_NEVER
            // 卡片间距
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                // Every item, the last included, gets the same bottom gap.
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.bottom = spacing
                }
            })
        }

        /**
         * Starts hidden; the controllers show it when a list is empty. The icon is drawn at 40sp
         * and 20% alpha with the hint 12dp below it.
         */
        private fun createEmptyView(ctx: android.content.Context, icon: String, hint: String): View {
            val density = ctx.resources.displayMetrics.density
            val wrap = LinearLayout(ctx).apply {
                layoutParams = android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT
                )
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                visibility = View.GONE
            }
            wrap.addView(TextView(ctx).apply {
                text = icon; textSize = 40f; alpha = 0.2f; gravity = Gravity.CENTER
            })
            wrap.addView(TextView(ctx).apply {
                text = hint; textSize = 14f; setTextColor(0xFFB7B5B5.toInt()); gravity = Gravity.CENTER
                setPadding(0, (12 * density).toInt(), 0, 0)
            })
            return wrap
        }

        /**
         * Starts hidden and fills its frame, so when the controllers show it, it covers the page
         * while the first load runs.
         */
        private fun createLoadingView(ctx: android.content.Context): View {
            val density = ctx.resources.displayMetrics.density
            val wrap = LinearLayout(ctx).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                visibility = View.GONE
            }
            wrap.addView(ProgressBar(ctx))
            wrap.addView(TextView(ctx).apply {
                text = "加载中..."; textSize = 13f; setTextColor(0xFF999999.toInt()); gravity = Gravity.CENTER
                setPadding(0, (8 * density).toInt(), 0, 0)
            })
            return wrap
        }

        /**
         * Each bind builds a new controller for the page, stores it in controllers and calls
         * setup, which attaches the list adapter, scroll and refresh listeners and, except for the
         * theme list, starts the first load.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val tab = tabList[position]
            when (holder) {
                is ChallengeMyVH -> {
                    // 构建日记子 Controller
                    val diaryController = ChallengeScopeController(
                        refreshLayout = holder.refreshLayout,
                        rv = holder.diaryRecyclerView,
                        emptyView = holder.diaryEmptyView,
                        loadingView = holder.loadingView,
                        scope = "my",
                        flat = true,
                        onItemClick = { navigateToDetail(it) },
                        onItemLongClick = { item ->
                            showDeleteDiaryModal("删除日记", "确定删除这篇日记吗？") { deleteChallengeFragment(item) }
                        },
                        onAvatarClick = {}
                    ).also {
                        // The diary controller's setup sets the shared refresh listener to itself
                        // and starts loading diaries straight away.
                        challengeDiaryController = it
                        it.setup()
                    }

                    // 构建主题子 Controller
                    ThemeListController(
                        refreshLayout = holder.refreshLayout,
                        rv = holder.themeRecyclerView,
                        emptyView = holder.themeEmptyView,
                        loadingView = holder.loadingView,
                        onThemeClick = { navigateToDetail(it) },
                        onThemeLongClick = { showDeleteThemeModal(it) }
                    ).also {
                        challengeThemeController = it
                        // The theme controller's setup runs while its list is still hidden, so it
                        // leaves the shared refresh listener on the diary controller and loads
                        // nothing until sub-tab 1 is chosen.
                        it.setup()
                    }

                    // Slot 2 starts on the diary controller, matching mySubTabIndex 0.
                    controllers[position] = diaryController
                }

                is PageVH -> {
                    // Challenge square and partner pages use the grouped layout (flat = false)
                    // with the tab's scope; tapping the challenge info opens detail like an item
                    // tap.
                    if (funType == "challenge") {
                        val controller = ChallengeScopeController(
                            refreshLayout = holder.refreshLayout,
                            rv = holder.recyclerView,
                            emptyView = holder.emptyView,
                            loadingView = holder.loadingView,
                            scope = tab.scope,
                            flat = false,
                            onItemClick = { navigateToDetail(it) },
                            onItemLongClick = { item ->
                                showDeleteDiaryModal("删除日记", "确定删除这篇日记吗？") { deleteChallengeFragment(item) }
                            },
                            onAvatarClick = { showToast("伙伴功能开发中") },
                            onChallengeInfoClick = { navigateToDetail(it) }
                        )
                        controllers[position] = controller
                        controller.setup()
                    } else {
                        // FeatureScopeController's setup wires the avatar handler only for the
                        // partner scope; other scopes get a no-op.
                        val controller = FeatureScopeController(
                            refreshLayout = holder.refreshLayout,
                            funType = funType,
                            scope = tab.scope,
                            rv = holder.recyclerView,
                            emptyView = holder.emptyView,
                            loadingView = holder.loadingView,
                            onItemClick = { navigateToDetail(it) },
                            onItemLongClick = { item ->
                                showDeleteDiaryModal("删除日记", "确定删除这篇日记吗？") { deleteArticleFragment(item) }
                            },
                            onAvatarClick = { showToast("伙伴功能开发中") }
                        )
                        controllers[position] = controller
                        controller.setup()
                    }
                }
            }
        }

        /**
         * Sub-tab 0 shows diaries and points slot 2 and pull-to-refresh back at the diary
         * controller without reloading. Sub-tab 1 hides the diary views, shows the theme list,
         * points them at the theme controller and always reloads themes from page 1.
         */
        fun switchChallengeMyTab(subTab: Int) {
            val holder = challengeMyVH ?: return
            if (subTab == 0) {
                holder.diaryRecyclerView.visibility = View.VISIBLE
                holder.themeRecyclerView.visibility = View.GONE
                holder.themeEmptyView.visibility = View.GONE
                // 切换回来时重新绑定 diary
                val dc = challengeDiaryController ?: return
                controllers[2] = dc
                holder.refreshLayout.setOnRefreshListener { dc.loadInitial() }
            } else {
                holder.diaryRecyclerView.visibility = View.GONE
                holder.diaryEmptyView.visibility = View.GONE
                holder.themeRecyclerView.visibility = View.VISIBLE
                val tc = challengeThemeController ?: return
                controllers[2] = tc
                holder.refreshLayout.setOnRefreshListener { tc.loadInitial() }
                tc.loadInitial()
            }
        }

        /**
         * Always three pages, one per tabList entry.
         */
        override fun getItemCount() = tabList.size

        /**
         * Ordinary page holder; the outer frame is its root.
         */
        inner class PageVH(
            val container: FrameLayout,
            val refreshLayout: PullRefreshLayout,
            val recyclerView: RecyclerView,
            val emptyView: View,
            val loadingView: View
        ): RecyclerView.ViewHolder(container)

        /**
         * Holder for the challenge "my" page, whose root is the refresh layout rather than the
         * frame.
         */
        inner class ChallengeMyVH(
            val container: FrameLayout,
            val refreshLayout: PullRefreshLayout,
            val diaryRecyclerView: RecyclerView,
            val themeRecyclerView: RecyclerView,
            val diaryEmptyView: View,
            val themeEmptyView: View,
            val loadingView: View
        ): RecyclerView.ViewHolder(refreshLayout)
    }

    // ---- 翻页卡片数据控制器 ----

    inner class FeatureScopeController(
        val refreshLayout: PullRefreshLayout,
        val funType: String,
        val scope: String,
        val rv: RecyclerView,
        val emptyView: View,
        val loadingView: View,
        val onItemClick: (ArticleItem) -> Unit,
        val onItemLongClick: (ArticleItem) -> Unit,
        val onAvatarClick: (ArticleItem) -> Unit,
    ) {
        /**
         * Null until setup; loadInitial treats a null adapter as zero items, so the full-page
         * loading view shows on the first load.
         */
        var adapter: FunArticleAdapter? = null
        /**
         * page is the 1-based page last requested; hasMore stops further loadMore calls once
         * cleared, and isLoading blocks a second request while one runs.
         */
        var page = 1
        var hasMore = true
        var isLoading = false
        val limit = 15

        /**
         * The adapter also receives loadMore so it can request the next page itself, in addition
         * to the scroll listener below.
         */
        fun setup() {
            adapter = FunArticleAdapter(
                funType,
                { loadMore() },
                onItemClick,
                onItemLongClick,
                if (scope == "partner") onAvatarClick else { _: ArticleItem -> }
            )
            rv.adapter = adapter
            refreshLayout.setOnRefreshListener { loadInitial() }
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only downward scrolls count; loading starts once the last row is visible,
                    // e.g. with 15 rows a last visible position of 14 meets 15 - 1.
                    if (dy <= 0) return
                    val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    if (lm.findLastVisibleItemPosition() >= lm.itemCount - 1) loadMore()
                }
            })
            // The first page loads as soon as the controller is set up.
            loadInitial()
        }

        /**
         * An empty result shows the empty view and turns the refresh layout's
         * pullDownBounceEnabled on; any items hide it and turn that setting off.
         */
        internal fun updateEmptyState(itemCount: Int) {
            if (itemCount == 0) {
                emptyView.visibility = View.VISIBLE
                refreshLayout.pullDownBounceEnabled = true
            } else {
                emptyView.visibility = View.GONE
                refreshLayout.pullDownBounceEnabled = false
            }
        }

        /**
         * Restarts paging at page 1 and marks a request in flight, which also blocks loadMore
         * during the refresh. The full-page loading view appears only when the list is empty, so
         * refreshing a filled list keeps its cards on screen.
         */
        fun loadInitial() {
            page = 1
            hasMore = true
            isLoading = true
            if ((adapter?.itemCount ?: 0) == 0) {
                loadingView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
            }
            Logger.info("[FunHub] FeatureScope loadInitial: funType=$funType scope=$scope")
            lifecycleScope.launch { loadInitialData() }
        }

        internal fun loadMore() {
            // Called from both the scroll listener and the adapter; the hasMore and isLoading
            // checks make extra triggers during one request no-ops.
            if (!hasMore || isLoading) return
            // page is advanced before the request; loadMoreData steps it back on failure.
            page++
            isLoading = true
            lifecycleScope.launch { loadMoreData() }
        }
    }

    inner class ChallengeScopeController(
        val refreshLayout: PullRefreshLayout,
        val rv: RecyclerView,
        val emptyView: View,
        val loadingView: View,
        val scope: String = "my",
        val flat: Boolean = false,
        val onItemClick: (ChallengeItem) -> Unit,
        val onItemLongClick: (ChallengeItem) -> Unit,
        val onAvatarClick: (ChallengeItem) -> Unit,
        val onChallengeInfoClick: ((ChallengeItem) -> Unit)? = null,
    ) {
        /**
         * Same paging state and page size as FeatureScopeController, held separately for the
         * challenge list.
         */
        var adapter: FunChallengeAdapter? = null
        var page = 1
        var hasMore = true
        var isLoading = false
        val limit = 15

        /**
         * Unlike FeatureScopeController, every callback, including the optional challenge info
         * handler, is passed to the adapter unchanged.
         */
        fun setup() {
            adapter = FunChallengeAdapter(
                { loadMore() },
                onItemClick,
                onItemLongClick,
                onAvatarClick,
                onChallengeInfoClick
            )
            rv.adapter = adapter
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (dy <= 0) return
                    val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    if (lm.findLastVisibleItemPosition() >= lm.itemCount - 1) loadMore()
                }
            })
            // Pull-to-refresh restarts from page 1; on the challenge "my" page this listener
            // belongs to the shared refresh layout until switchChallengeMyTab replaces it.
            refreshLayout.setOnRefreshListener { loadInitial() }
            // The first page loads as soon as the controller is set up.
            loadInitial()
        }

        internal fun updateEmptyState(itemCount: Int) {
            if (itemCount == 0) {
                emptyView.visibility = View.VISIBLE
                refreshLayout.pullDownBounceEnabled = true
            } else {
                emptyView.visibility = View.GONE
                refreshLayout.pullDownBounceEnabled = false
            }
        }

        /**
         * Same reset as FeatureScopeController.loadInitial: page 1, request marked in flight, and
         * the loading view shown only over an empty list.
         */
        fun loadInitial() {
            page = 1
            hasMore = true
            isLoading = true
            if ((adapter?.itemCount ?: 0) == 0) {
                loadingView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
            }
            Logger.info("[FunHub] ChallengeScope loadInitial: scope=$scope")
            lifecycleScope.launch { loadInitialData() }
        }

        /**
         * Same guard and order as FeatureScopeController.loadMore: the page number advances before
         * the request starts.
         */
        internal fun loadMore() {
            if (!hasMore || isLoading) return
            page++
            isLoading = true
            lifecycleScope.launch { loadMoreData() }
        }
    }

    // ---- 挑战主题列表适配器 ----

    inner class ThemeListAdapter(
        private val remindThemeIds: () -> List<Int>,
        private val onItemClick: (ChallengeThemeListItem) -> Unit,
        private val onItemLongClick: (ChallengeThemeListItem) -> Unit,
    ) : ListAdapter<ChallengeThemeListItem, ThemeListAdapter.VH>(themeItemDiff) {

        /**
         * Each card is inflated from its layout and given the shared click feedback before it is
         * wrapped.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_theme_card, parent, false)
            view.applyClickFeedback()
            return VH(view)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = getItem(position)
            val context = holder.itemView.context
            holder.tvTitle.text = "🎯 ${item.title}"
            // Known statuses map to a label and colour; any other status shows its raw value on
            // grey.
            val (statusText, statusColor) = when (item.challengeStatus) {
                "completed" -> "已完成" to 0xFF4CAF50.toInt()
                "ongoing" -> "进行中" to 0xFF667EEA.toInt()
                "failed" -> "已失败" to 0xFFFF5252.toInt()
                else -> item.challengeStatus to 0xFF888888.toInt()
            }
            holder.tvStatus.text = statusText
            holder.tvStatus.setTextColor(Color.WHITE)
            holder.tvStatus.setBackgroundColor(statusColor)
            holder.tvDiaryCount.text = "📝 ${item.diaryCount}篇"
            // Duration mode 2 shows a running streak of currentDay; otherwise a positive target
            // shows progress such as 3/21 days, and no target leaves the text empty.
            if (item.durationMode == 2) {
                holder.tvDays.text = "🔥 已坚持${item.currentDay}天"
            } else if (item.targetDays > 0) {
                holder.tvDays.text = "📅 ${item.currentDay}/${item.targetDays}天"
            } else {
                holder.tvDays.text = ""
            }
            // A positive last diary time shows a relative time; without one the time view is
            // hidden.
            if (item.lastDiaryTime > 0) {
                holder.tvTime.text = formatThemeTime(item.lastDiaryTime)
                holder.tvTime.visibility = View.VISIBLE
            } else {
                holder.tvTime.visibility = View.GONE
            }
            // The bar is 100dp wide at 100% and scales with progress capped at 100; e.g. at
            // density 3, progress 40 gives 300 * 0.4 = 120px and progress 150 gives 300px. With no
            // target or zero progress the whole row is hidden.
            if (item.targetDays > 0 && item.progress > 0) {
                holder.layoutProgress.visibility = View.VISIBLE
                // 进度条总宽 100dp，按百分比计算
                val width = ((100 * context.resources.displayMetrics.density).toInt() *
                    (item.progress.coerceAtMost(100) / 100.0)).toInt()
                holder.progressBar.layoutParams = holder.progressBar.layoutParams.apply {
                    this.width = width
                }
            } else {
                holder.layoutProgress.visibility = View.GONE
            }
            // Themes whose id is in the current reminder list get the highlighted card background.
            if (remindThemeIds().contains(item.id)) {
                holder.card.setBackgroundResource(R.drawable.bg_theme_card_reminder)
            } else {
                holder.card.setBackgroundResource(R.drawable.bg_theme_card)
            }
            // Listeners are set on every bind so a recycled view acts on the item now shown in it;
            // returning true marks the long press as handled.
            holder.itemView.setOnClickListener { onItemClick(item) }
            holder.itemView.setOnLongClickListener {
                onItemLongClick(item)
                true
            }
        }

        /**
         * Looks up each card view once per holder so binding does not search the layout again.
         */
        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val card: LinearLayout = view.findViewById(R.id.cardTheme)
            val tvTitle: TextView = view.findViewById(R.id.tvThemeTitle)
            val tvStatus: TextView = view.findViewById(R.id.tvThemeStatus)
            val tvDiaryCount: TextView = view.findViewById(R.id.tvThemeDiaryCount)
            val tvDays: TextView = view.findViewById(R.id.tvThemeDays)
            val tvTime: TextView = view.findViewById(R.id.tvThemeTime)
            val progressBar: View = view.findViewById(R.id.progressTheme)
            val progressBg: View = view.findViewById(R.id.progressThemeBg)
            val layoutProgress: LinearLayout = view.findViewById(R.id.layoutThemeProgress)
        }
    }

    // ---- 挑战主题列表控制器 ----

    inner class ThemeListController(
        val refreshLayout: PullRefreshLayout,
        val rv: RecyclerView,
        val emptyView: View,
        val loadingView: View,
        val onThemeClick: (ChallengeThemeListItem) -> Unit,
        val onThemeLongClick: (ChallengeThemeListItem) -> Unit,
    ) {
        /**
         * Same paging fields as the other controllers, for the theme list.
         */
        var adapter: ThemeListAdapter? = null
        var page = 1
        var hasMore = true
        var isLoading = false
        val limit = 15
        private var themeDeleteProcessing = false

        /**
         * The theme list shares refreshLayout and loadingView with the diary controller on the
         * same page, so the refresh listener is set here only while the theme list is visible;
         * otherwise switchChallengeMyTab sets it.
         */
        fun setup() {
            // The reminder ids are read through a lambda on the activity field, so later
            // assignments in loadChallengeReminder reach the adapter without rebuilding it.
            adapter = ThemeListAdapter(
                remindThemeIds = { this@FunHubActivity.remindThemeIds },
                onItemClick = onThemeClick,
                onItemLongClick = onThemeLongClick
            )
            rv.adapter = adapter
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (dy <= 0) return
                    val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    if (lm.findLastVisibleItemPosition() >= lm.itemCount - 1) loadMore()
                }
            })
            if (rv.visibility == View.VISIBLE) refreshLayout.setOnRefreshListener { loadInitial() }
            // loadInitial 由 switchChallengeMyTab 调用
        }

        internal fun updateEmptyState(itemCount: Int) {
            if (itemCount == 0) {
                emptyView.visibility = View.VISIBLE
                refreshLayout.pullDownBounceEnabled = true
            } else {
                emptyView.visibility = View.GONE
                refreshLayout.pullDownBounceEnabled = false
            }
        }

        /**
         * Besides the usual reset, this turns on the refresh indicator, whether the load came from
         * a pull, a sub-tab switch or a reload after a delete.
         */
        fun loadInitial() {
            page = 1
            hasMore = true
            isLoading = true
            if ((adapter?.itemCount ?: 0) == 0) {
                loadingView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
            }
            refreshLayout.setRefreshing(true)
            lifecycleScope.launch { loadInitialPage() }
        }

        /**
         * Same guard and order as the other controllers: the page number advances before the
         * request starts.
         */
        internal fun loadMore() {
            if (!hasMore || isLoading) return
            page++
            isLoading = true
            lifecycleScope.launch { loadMorePage() }
        }

        /**
         * Reloads themes from page 1 and refetches the reminder so badges and highlighted cards
         * follow the change; theme deletes and DIARY_UPDATED events both come here.
         */
        fun reloadAfterDelete() {
            loadInitial()
            this@FunHubActivity.loadChallengeReminder()
        }
    }

    /**
     * The order of TabInfo entries in tabList fixes the pager positions, and scope is the value
     * each page's controller receives.
     */
    data class TabInfo(
        val name: String,
        val scope: String,
        val id: String
    )
}
