/*
 * Builds a settings screen with a quota card and two panels, private and fun categories, where
 * each panel's parent switch reveals one sub switch per category. onCreate sets up the views and
 * chooses which private categories to render, from a cached list or from defaults. It then starts
 * two independent coroutines: one loads the saved settings and drives the switches, the other
 * loads the quota and fills the card. Sub-switch callbacks edit privateCategories and
 * funCategories in place. saveSettings sends the current flags and lists to ApiRepository only for
 * VIP users and otherwise shows an in-page VIP guide.
 */
package com.vellevex.user.ui.autobiography

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope

import com.vellevex.user.R
import com.vellevex.user.common.config.CategoryDefaults
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.common.utils.Tracker
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.AutobiographySettingsParams
import com.vellevex.user.data.model.PrivateCategoryItem
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.common.BaseActivity
import com.vellevex.user.ui.vip.VipManageActivity
import com.google.gson.Gson

import kotlinx.coroutines.launch

/**
 * All fields are read and written on the main thread: the coroutines run in lifecycleScope, whose
 * default dispatcher is the main one, and every other entry point is a view callback.
 */
class AutobiographySettingsActivity : BaseActivity() {

    // VIP 状态
    private var isVip = false

    // ==================== 面板2 状态 ====================
    private var isLoading = true
    /**
     * Mirrors switchPrivate. It is set by that switch's listener and by loadSettings, and it is
     * sent as 1 or 0 on save.
     */
    private var privateEnabled = false          // 面板2：私密开关
    /**
     * Keys of the private categories switched on. A key loaded from the server that is not in
     * availablePrivateCats has no sub switch, so it stays in the list untouched and is sent back
     * on save.
     */
    private var privateCategories = mutableListOf<String>()  // 面板2：private_categories
    private var funEnabled = false              // 面板3：开关
    /**
     * Keys of the switched-on fun categories. Only keys matching a funCatDefs entry get a sub
     * switch; any other loaded key is kept and saved as is.
     */
    private var funCategories = mutableListOf<String>()      // 面板3：fun_categories

    // 配额数据（API 返回）
    private var quotaVipTypeText = ""
    private var quotaDailyCredit = 0
    /**
     * Any value below zero makes updateQuotaCard show placeholders. The initial -1 itself never
     * reaches the card, because updateQuotaCard is only called after a successful load.
     */
    private var quotaBalance = -1  // -1 表示未加载

    // 面板2 可用的私密分类（从本地缓存读取，失败时使用默认分类）
    private var availablePrivateCats = listOf<PrivateCategoryItem>()

    /**
     * One fixed fun category. key is the value stored in funCategories, so a sub switch's state is
     * matched by key, never by name.
     */
    private data class FunCatDef(val key: String, val name: String, val icon: String)
    private val funCatDefs = listOf(
        FunCatDef("emotion", "心情接龙", "\uD83D\uDCAB"),
        FunCatDef("love", "恋爱共记", "\uD83D\uDC95"),
        FunCatDef("challenge", "挑战坚持", "\uD83C\uDFAF"),
        FunCatDef("life", "生活拾光", "\uD83C\uDFE0")
    )

    // 核心视图
    private lateinit var scrollView: NestedScrollView
    private lateinit var contentContainer: LinearLayout
    private lateinit var statusBarSpacer: View
    private lateinit var quotaCard: LinearLayout
    private lateinit var tvVipBadge: TextView
    private lateinit var tvBalance: TextView
    private lateinit var tvDailyCredit: TextView
    private lateinit var switchPrivate: SwitchCompat
    private lateinit var tvPrivateDesc: TextView
    private lateinit var privateSubContainer: LinearLayout
    private lateinit var switchFun: SwitchCompat
    private lateinit var tvFunDesc: TextView
    private lateinit var funSubContainer: LinearLayout
    private lateinit var btnSave: FrameLayout
    private lateinit var tvSaveText: TextView
    private lateinit var layoutVipGuide: FrameLayout

    /**
     * Stops saveSettings from starting a second request while one is running; its finally block
     * clears it.
     */
    private var isSaving = false

    companion object {
        private const val TAG = "AutobiographySettings"

        // 固定配色：与面板3保持一致
        private val COLOR_PARENT_SWITCH = Color.parseColor("#1bc3ad")  // 面板2/3 主开关
        /**
         * colorSwitch applies this colour at full strength to the thumb and at reduced alpha to
         * the track of every sub switch.
         */
        private val COLOR_SUB_SWITCH = Color.parseColor("#F59E0B")     // 面板2/3 子项开关
    }

    /**
     * Order matters here. Views exist only after setContentView, and initPrivateCategories must
     * fill isVip and availablePrivateCats before loadSettings renders sub items. The two loads
     * then run concurrently with no ordering between them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Tracker.trackPageView("AutobiographySettingsPage")
        setContentView(R.layout.activity_autobiography_settings)
        setupImmersiveLayout()
        initViews()
        initPrivateCategories()
        loadSettings()
        loadQuota()
    }

    private fun setupImmersiveLayout() {
        // 状态栏/导航栏透明，内容延伸到系统栏下方
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        )

        val bottomBar = findViewById<LinearLayout>(R.id.bottomBar)

        // 底部安全区：底部栏避开导航栏
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(android.R.id.content)) { _, insets ->
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Recomputed from scratch on every inset dispatch, so the margin never accumulates.
            // For example, at density 3 with a 48 px navigation bar it becomes 60 + 48 = 108 px.
            // The cast requires bottomBar's parent to be a FrameLayout. The insets are returned
            // unconsumed for other views.
            val params = bottomBar.layoutParams as FrameLayout.LayoutParams
            params.bottomMargin = 20.dpToPx() + navInsets.bottom
            insets
        }
    }

    private fun initViews() {
        scrollView = findViewById(R.id.scrollView)
        contentContainer = findViewById(R.id.contentContainer)
        statusBarSpacer = findViewById(R.id.statusBarSpacer)

        quotaCard = findViewById(R.id.quotaCard)
        tvVipBadge = findViewById(R.id.tvVipBadge)
        tvBalance = findViewById(R.id.tvBalance)
        tvDailyCredit = findViewById(R.id.tvDailyCredit)

        switchPrivate = findViewById(R.id.switchPrivate)
        tvPrivateDesc = findViewById(R.id.tvPrivateDesc)
        privateSubContainer = findViewById(R.id.privateSubContainer)

        switchFun = findViewById(R.id.switchFun)
        tvFunDesc = findViewById(R.id.tvFunDesc)
        funSubContainer = findViewById(R.id.funSubContainer)

        btnSave = findViewById(R.id.btnSave)
        tvSaveText = findViewById(R.id.tvSaveText)

        layoutVipGuide = findViewById(R.id.layoutVipGuide)

        // 状态栏占位：状态栏高度额外加 12dp
        val statusBarHeight = getStatusBarHeight()
        // getStatusBarHeight comes from BaseActivity; 12 dp is added so the content starts below
        // the status bar with some gap.
        statusBarSpacer.layoutParams.height = statusBarHeight + 12.dpToPx()

        // 主开关固定使用面板3配色（绿青色）
        colorSwitch(switchPrivate, COLOR_PARENT_SWITCH)
        colorSwitch(switchFun, COLOR_PARENT_SWITCH)

        // 绑定开关事件
        switchPrivate.setOnCheckedChangeListener { _, isChecked ->
            privateEnabled = isChecked
            updatePrivateSubItems()
        }
        switchFun.setOnCheckedChangeListener { _, isChecked ->
            funEnabled = isChecked
            updateFunSubItems()
        }

        // 保存按钮
        btnSave.setOnClickListener { saveSettings() }

        // 返回按钮
        findViewById<View>(R.id.btnBack).setOnClickListener { onBackPressed() }

        // VIP 引导弹窗事件
        findViewById<View>(R.id.vipOverlay).setOnClickListener { hideVipGuide() }
        findViewById<View>(R.id.btnVipOpen).setOnClickListener {
            hideVipGuide()
            startActivity(Intent(this, VipManageActivity::class.java))
        }
        findViewById<View>(R.id.btnVipCancel).setOnClickListener { hideVipGuide() }
    }

    // ==================== 初始化面板2数据 ====================

    private fun initPrivateCategories() {
        // isVip is read once here and is consulted later only by saveSettings.
        isVip = StorageManager.getInstance().isVip()

        // 先从用户缓存读取
        try {
            val sm = StorageManager.getInstance()
            if (sm.hasPrivateCategoriesCache()) {
                val json = sm.privateCategoriesCache
                val gson = Gson()
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds PrivateCategoryItem objects rather than maps.
                val type = object : com.google.gson.reflect.TypeToken<List<PrivateCategoryItem>>() {}.type
                val items = gson.fromJson<List<PrivateCategoryItem>>(json, type)
                // The cache is used only if it has at least one enabled item. An empty or
                // all-disabled list, or any exception while reading or parsing, falls through to
                // the defaults below.
                val enabled = items.filter { it.enabled }
                if (enabled.isNotEmpty()) {
                    availablePrivateCats = enabled
                    return
                }
            }
        } catch (e: Exception) {
            // 缓存读取失败，使用默认
        }
        // 回退到默认分类（仅渲染用，不保存默认值）
        availablePrivateCats = CategoryDefaults.DEFAULTS.filter { it.enabled }
    }

    // ==================== 加载设置 ====================

    private fun loadSettings() {
        isLoading = true
        lifecycleScope.launch {
            try {
                val resp = ApiRepository.getAutobiographySettings()
                Logger.info("[AutobiographySettings] 加载结果: code=${resp.code}, data=${resp.data}", TAG)
                if (resp.code == 200 && resp.data != null) {
                    val s = resp.data!!
                    // Only exactly 1 counts as on, so 0, 2 or any other value gives false.
                    privateEnabled = s.privateEnabled == 1
                    privateCategories = s.privateCategories.toMutableList()
                    funEnabled = s.funEnabled == 1
                    funCategories = s.funCategories.toMutableList()

                    // 更新面板2/3 UI
                    switchPrivate.isChecked = privateEnabled
                    switchFun.isChecked = funEnabled
                    // Setting isChecked fires the listeners only when the value changes, so these
                    // explicit calls cover the unchanged case. Rendering twice is harmless because
                    // each render first removes the old rows.
                    updatePrivateSubItems()
                    updateFunSubItems()
                }
            } catch (e: Exception) {
                Logger.error("加载自传设置失败: $e", TAG)
            } finally {
                // Runs whether the request succeeded, failed or threw, so the content always plays
                // its entrance. Posting with a 16 ms delay lets the current layout pass finish
                // before the animation starts.
                isLoading = false
                // 入场动画（淡入+上移）
                contentContainer.postDelayed({ playEntranceAnimation() }, 16)
            }
        }
    }

    private fun loadQuota() {
        lifecycleScope.launch {
            try {
                val resp = ApiRepository.getAutobiographyQuota()
                // On a non-200 code, a null body or an exception, updateQuotaCard is not called
                // and the card keeps whatever the layout shows.
                if (resp.code == 200 && resp.data != null) {
                    val q = resp.data!!
                    quotaVipTypeText = q.vipTypeText
                    quotaDailyCredit = q.dailyCredit
                    quotaBalance = q.balance
                    updateQuotaCard()
                }
            } catch (e: Exception) {
                Logger.error("加载配额信息失败: $e", TAG)
            }
        }
    }

    private fun updateQuotaCard() {
        // The zero balance of a real account still takes this branch; only negative values show
        // the dashes.
        if (quotaBalance >= 0) {
            tvVipBadge.text = "\uD83D\uDC51 $quotaVipTypeText"
            tvBalance.text = quotaBalance.toString()
            tvDailyCredit.text = "+$quotaDailyCredit"
            // Resetting alpha to 0 first makes the card fade in each time quota data arrives.
            quotaCard.alpha = 0f
            quotaCard.animate().alpha(1f).setDuration(300).setInterpolator(DecelerateInterpolator()).start()
        } else {
            tvVipBadge.text = "\uD83D\uDC51 加载中"
            tvBalance.text = "-"
            tvDailyCredit.text = "-"
        }
    }

    // ==================== 面板2 子项 ====================

    private fun updatePrivateSubItems() {
        if (privateEnabled) {
            // 展开面板2子项 - 带动画
            privateSubContainer.visibility = View.VISIBLE
            privateSubContainer.alpha = 0f
            // The container starts 10 dp higher and transparent, so the rows slide down into
            // place. Rows are rebuilt before the animation starts, so the animation shows the
            // current privateCategories.
            privateSubContainer.translationY = (-10).dpToPx().toFloat()
            renderPrivateSubItems()
            privateSubContainer.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(280)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
            // 面板2描述文字底部间距改为4dp，让子项更靠近
            animatePaddingBottom(tvPrivateDesc, 4.dpToPx())
        } else {
            // 收起面板2子项 - 带动画
            privateSubContainer.animate()
                .alpha(0f)
                .translationY((-10).dpToPx().toFloat())
                .setDuration(280)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction {
                    // Alpha is left at 0 here; the expand branch sets it to 0 again before the
                    // container is shown.
                    privateSubContainer.visibility = View.GONE
                    privateSubContainer.translationY = 0f
                }
                .start()
            // 面板2描述文字底部间距恢复到12dp
            animatePaddingBottom(tvPrivateDesc, 12.dpToPx())
        }
    }

    /**
     * The container's first and last children are fixed spacers. Repeatedly removing index 1
     * deletes everything between them: with spacer, four rows and spacer (6 children), four
     * removals leave 2, so rebuilding never duplicates rows.
     */
    private fun renderPrivateSubItems() {
        // 移除旧的子项（保留首尾两个占位 View）
        while (privateSubContainer.childCount > 2) privateSubContainer.removeViewAt(1)

        val itemHeight = 42.dpToPx()
        val itemSpacing = 10.dpToPx()
        val itemPadding = 12.dpToPx()

        availablePrivateCats.forEach { cat ->
            val itemLayout = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    itemHeight
                ).apply {
                    topMargin = itemSpacing
                }
                setPadding(itemPadding, 0, itemPadding, 0)
                setBackgroundResource(R.drawable.bg_sub_item)
            }

            // 图标
            val tvIcon = TextView(this).apply {
                text = cat.icon
                textSize = 16f
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { marginEnd = (8 * resources.displayMetrics.density).toInt() }
            }
            itemLayout.addView(tvIcon)

            // 名称（与面板3保持一致：细体字体）
            val tvName = TextView(this).apply {
                text = cat.name
                textSize = 13f
                setTextColor(Color.parseColor("#555555"))
                typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                )
            }
            itemLayout.addView(tvName)

            // 切换开关：与面板3子项一致使用橙黄色配色
            val switch = SwitchCompat(this).apply {
                // isChecked is set before the listener is attached, so restoring saved state does
                // not call onPrivateCatChange.
                isChecked = privateCategories.contains(cat.key)
                colorSwitch(this, COLOR_SUB_SWITCH)
                setOnCheckedChangeListener { _, isChecked ->
                    onPrivateCatChange(cat.key, isChecked)
                }
            }
            itemLayout.addView(switch)

            // 插入到底部占位 View 之前
            privateSubContainer.addView(itemLayout, privateSubContainer.childCount - 1)
        }
    }

    // ==================== 面板3 子项 ====================

    private fun updateFunSubItems() {
        // Same expand and collapse sequence as updatePrivateSubItems, applied to funSubContainer
        // and tvFunDesc.
        if (funEnabled) {
            funSubContainer.visibility = View.VISIBLE
            funSubContainer.alpha = 0f
            funSubContainer.translationY = (-10).dpToPx().toFloat()
            renderFunSubItems()
            funSubContainer.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(280)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
            // 面板3描述文字底部间距改为4dp
            animatePaddingBottom(tvFunDesc, 4.dpToPx())
        } else {
            funSubContainer.animate()
                .alpha(0f)
                .translationY((-10).dpToPx().toFloat())
                .setDuration(280)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction {
                    funSubContainer.visibility = View.GONE
                    funSubContainer.translationY = 0f
                }
                .start()
            // 面板3描述文字底部间距恢复到12dp
            animatePaddingBottom(tvFunDesc, 12.dpToPx())
        }
    }

    /**
     * Rebuilds the fun rows from funCatDefs with the same clearing and spacer-preserving insertion
     * rules as renderPrivateSubItems.
     */
    private fun renderFunSubItems() {
        // 移除旧的子项（保留首尾两个占位 View）
        while (funSubContainer.childCount > 2) funSubContainer.removeViewAt(1)

        val itemHeight = 42.dpToPx()
        val itemSpacing = 10.dpToPx()
        val itemPadding = 12.dpToPx()

        funCatDefs.forEach { cat ->
            val itemLayout = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    itemHeight
                ).apply {
                    topMargin = itemSpacing
                }
                setPadding(itemPadding, 0, itemPadding, 0)
                setBackgroundResource(R.drawable.bg_sub_item)
            }

            val tvIcon = TextView(this).apply {
                text = cat.icon
                textSize = 16f
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { marginEnd = (8 * resources.displayMetrics.density).toInt() }
            }
            itemLayout.addView(tvIcon)

            val tvName = TextView(this).apply {
                text = cat.name
                textSize = 13f
                setTextColor(Color.parseColor("#555555"))
                typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                )
            }
            itemLayout.addView(tvName)

            val switch = SwitchCompat(this).apply {
                // Checked state comes from funCategories by key and is set before the listener is
                // attached, so rendering does not edit the list.
                isChecked = funCategories.contains(cat.key)
                colorSwitch(this, COLOR_SUB_SWITCH)
                setOnCheckedChangeListener { _, isChecked ->
                    onFunCatChange(cat.key, isChecked)
                }
            }
            itemLayout.addView(switch)

            funSubContainer.addView(itemLayout, funSubContainer.childCount - 1)
        }
    }

    // ==================== 面板2/3 切换回调 ====================

    private fun onPrivateCatChange(key: String, checked: Boolean) {
        // add runs only when the key is absent, so toggling never creates duplicates. remove drops
        // only the first match, so a duplicate already loaded from the server would leave one copy
        // behind.
        if (checked) {
            if (!privateCategories.contains(key)) privateCategories.add(key)
        } else {
            privateCategories.remove(key)
        }
    }

    /**
     * Same add-if-absent and remove-first-match rules as onPrivateCatChange, applied to
     * funCategories.
     */
    private fun onFunCatChange(key: String, checked: Boolean) {
        if (checked) {
            if (!funCategories.contains(key)) funCategories.add(key)
        } else {
            funCategories.remove(key)
        }
    }

    // ==================== 保存 ====================

    private fun saveSettings() {
        // Drops repeated taps while a save request is running.
        if (isSaving) return

        // Non-VIP users never reach the API; the guide's open button leads to VipManageActivity.
        if (!isVip) {
            showVipGuide()
            return
        }

        isSaving = true
        tvSaveText.text = "保存中..."

        lifecycleScope.launch {
            try {
                // Booleans go out as 1 or 0, the same encoding loadSettings reads back.
                val params = AutobiographySettingsParams(
                    privateEnabled = if (privateEnabled) 1 else 0,
                    privateCategories = privateCategories,
                    funEnabled = if (funEnabled) 1 else 0,
                    funCategories = funCategories
                )
                val resp = ApiRepository.saveAutobiographySettings(params)
                Logger.info("[AutobiographySettings] 保存结果: code=${resp.code}, msg=${resp.msg}", TAG)

                // Only code 200 closes the screen. Any other code keeps the user here and shows
                // the server's msg, or a fallback text when msg is null.
                if (resp.code == 200) {
                    showToast("设置已保存")
                    finish()
                } else {
                    showToast(resp.msg ?: "保存失败")
                }
            } catch (e: Exception) {
                Logger.error("保存自传设置失败: $e", TAG)
                showToast("保存失败，请重试")
            } finally {
                // Runs even after finish(), resetting the label and allowing another tap if the
                // screen is still shown.
                isSaving = false
                tvSaveText.text = "保存设置"
            }
        }
    }

    // ==================== VIP 引导弹窗 ====================

    private fun showVipGuide() {
        // The overlay is made visible at alpha 0 before fading in, so it never flashes at full
        // opacity.
        layoutVipGuide.visibility = View.VISIBLE
        layoutVipGuide.alpha = 0f
        layoutVipGuide.animate().alpha(1f).setDuration(250).setInterpolator(DecelerateInterpolator()).start()
    }

    private fun hideVipGuide() {
        // GONE is set only when the fade ends, so the overlay keeps catching taps during the 200
        // ms fade.
        layoutVipGuide.animate().alpha(0f).setDuration(200).withEndAction {
            layoutVipGuide.visibility = View.GONE
        }.start()
    }

    // ==================== 入场动画 ====================

    private fun playEntranceAnimation() {
        // The start values are set before the animators are built, so the content jumps to hidden
        // and 20 dp lower, then rises and fades in over 400 ms.
        contentContainer.alpha = 0f
        contentContainer.translationY = 20.dpToPx().toFloat()

        val alpha = ObjectAnimator.ofFloat(contentContainer, "alpha", 0f, 1f)
        val translateY = ObjectAnimator.ofFloat(contentContainer, "translationY", 20.dpToPx().toFloat(), 0f)

        AnimatorSet().apply {
            playTogether(alpha, translateY)
            duration = 400
            interpolator = DecelerateInterpolator()
        }.start()
    }

    // ==================== 工具方法 ====================

    private fun colorSwitch(sw: SwitchCompat, color: Int) {
        // ColorStateList uses the first state spec that matches, so checked is listed first and
        // the unchecked spec catches everything else.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_checked)
        )
        sw.thumbTintList = ColorStateList(states, intArrayOf(color, Color.parseColor("#CCCCCC")))
        // The track reuses the thumb colour at alpha 80 of 255, about 31%. For example,
        // COLOR_SUB_SWITCH gives argb(80, 245, 158, 11).
        sw.trackTintList = ColorStateList(states, intArrayOf(
            Color.argb(80, Color.red(color), Color.green(color), Color.blue(color)),
            Color.parseColor("#E0E0E0")
        ))
    }

    /**
     * Animates from the view's current bottom padding, not from a fixed value. For example, going
     * from 12 dp to 4 dp at density 3 runs 36 to 12 px over 280 ms, keeping the other three
     * paddings unchanged.
     */
    private fun animatePaddingBottom(view: android.view.View, targetPadding: Int) {
        val animator = ValueAnimator.ofInt(view.paddingBottom, targetPadding).apply {
            duration = 280
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, value)
            }
        }
        animator.start()
    }

    /**
     * The conversion truncates toward zero: 20 dp at density 2.625 gives 52.5, stored as 52 px.
     */
    private fun Int.dpToPx(): Int {
        return (this * resources.displayMetrics.density).toInt()
    }
}
