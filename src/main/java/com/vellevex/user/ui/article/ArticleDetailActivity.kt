/*
 * Shows one article and its fragment entries. The intent supplies an id, a type and a trash flag,
 * and the ViewModel loads the article and its fragments. LiveData observers redraw the top bar,
 * the fragment list, the favorite star and the action button whenever the article, creator,
 * favorite or paging state changes. Fragment bodies are parsed as HTML through are.Html, and image
 * URLs are pulled from the same HTML so taps and long presses on images can open a ViewPager2
 * preview or a save dialog. Long presses on the viewer's own fragment ask to delete it, avatar
 * taps open a partner sheet, and reaching the bottom requests the next page. The save, delete and
 * partner overlays are layout views that are animated in and out, and each one reads its target
 * from a field set just before it opens.
 */
package com.vellevex.user.ui.article

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.vellevex.user.R
import com.vellevex.user.common.config.getMoodLabel
import com.vellevex.user.common.utils.DateUtil
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.PermissionHelper
import com.vellevex.user.data.model.ArticleFragment
import com.vellevex.user.data.model.ArticleItem
import com.vellevex.user.databinding.ActivityArticleDetailBinding
import com.vellevex.user.databinding.ItemArticleFragmentBinding
import com.vellevex.user.ui.common.BaseActivity
import com.vellevex.user.ui.diary.DiaryDetailActivity
import com.vellevex.user.ui.fundiary.FunEditActivity
import com.bumptech.glide.Glide
import com.sophimp.are.inner.Html

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 日记详情页面
 */
class ArticleDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityArticleDetailBinding
    /**
     * Internal rather than private, so code in the same module outside this class can reach the
     * ViewModel.
     */
    internal lateinit var vm: ArticleDetailViewModel
    /**
     * Popup that is showing now. Its dismiss listener sets this back to null, so a non-null value
     * means the menu has not yet been dismissed.
     */
    private var visibilityPopup: PopupWindow? = null
    /**
     * Lets playEntryAnimation run only once. Later article emissions, such as the reload in
     * onResume, do not replay the fade-in.
     */
    private var hasAnimated = false
    override val pageName: String = "ArticleDetailPage"

    // 图片预览状态
    private var previewImages: List<String> = emptyList()
    /**
     * Set from the clicked index when the preview opens, updated by pageChangeCallback on each
     * swipe, and reset to -1 only after the close animation ends.
     */
    private var previewIndex = -1  // -1 表示预览未打开
    /**
     * Gallery currently in the pager. pageChangeCallback reads its size to build the counter text.
     */
    private var currentPreviewUrls: List<String> = emptyList()
    /**
     * Image chosen for saving, set by showSaveDialog. saveCurrentImage reads it both directly and
     * again from the permission callback, so it must outlive the permission prompt.
     */
    private var pendingSaveUrl: String? = null
    /**
     * These three hold the profile shown in the partner sheet and are filled in by
     * openPartnerModal.
     */
    private var partnerUid = ""
    private var partnerNickname = ""
    private var partnerAvatar = ""

    // 伙伴模态对应的 userId（用于查询 / 申请伙伴关系）
    private var partnerUserId = 0
    // 伙伴关系状态：-1=非伙伴 0=待确认 1=已是伙伴
    private var partnerRelationStatus = -1
    // 伙伴模态加载中
    private var partnerLoading = false
    // 最近一次长按的时间戳
    internal var longPressTime = 0L
    // 待删除的 Fragment ID（用于自定义弹窗）
    private var deleteTargetFragmentId = 0

    // 存储权限启动器
    private val saveImagePermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { perms ->
            if (perms.values.all { it }) {
                // Reached only when every requested permission was granted. The retry uses
                // pendingSaveUrl, which still holds the image picked before the prompt.
                saveCurrentImage()
            } else {
                showToast("未授权存储权限，无法保存图片")
            }
        }

    /**
     * Order matters here. The binding must exist before setupImmersive and the observers touch
     * views. Html's static context and OSS server must also be set before any fragment is
     * rendered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityArticleDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupImmersive()

        // 初始化 are.Html 上下文
        Html.sContext = applicationContext
        // Html keeps these in static fields shared by everything that uses it. onDestroy later
        // clears Html.sTextView.
        Html.ossServer = ArticleDetailOssServer()

        // A missing article_id reads as 0, a missing fun_type falls back to "article", and a
        // missing from_trash reads as false.
        val articleId = intent.getIntExtra("article_id", 0)
        val funType = intent.getStringExtra("fun_type") ?: "article"
        val fromTrash = intent.getBooleanExtra("from_trash", false)

        // Ids of 0 or below close the screen here, before the ViewModel is created and before any
        // observer is registered.
        if (articleId <= 0) {
            showToast("缺少日记ID")
            finish()
            return
        }

        // 状态栏间距
        binding.statusBarSpacer.layoutParams = binding.statusBarSpacer.layoutParams.apply {
            // The window is laid out full screen behind the status bar, so this spacer pushes the
            // content down by the status bar height.
            height = getStatusBarHeight()
        }

        // 初始隐藏，等动画
        binding.scrollView.apply {
            // The scroll view starts transparent and 20dp lower, for example 60 px at density 3.
            // playEntryAnimation moves it back to 0 and full opacity once the first article
            // arrives.
            alpha = 0f
            translationY = 20f * resources.displayMetrics.density
        }

        // Scoped to this activity, so the ViewModel and its LiveData survive configuration
        // changes.
        vm = ViewModelProvider(this)[ArticleDetailViewModel::class.java]

        // currentUserId, which bindFragmentItem and onAvatarClick compare with fragment authors,
        // comes from the ViewModel. Until it is positive, no fragment counts as the viewer's own.
        vm.loadCurrentUser()

        // 观察主文章
        vm.article.observe(this) { article ->
            article?.let { art ->
                renderTopBar(art)
                // Each article emission redraws the header and the whole fragment list and
                // refreshes the cached preview URLs. The entry animation plays only on the first
                // emission.
                renderFragments()
                previewImages = vm.previewImages.value ?: emptyList()
                playEntryAnimation()
            }
        }

        // 观察正文 Fragment
        vm.fragments.observe(this) { _ ->
            if (vm.article.value != null) {
                // Fragment changes redraw the list only once an article is present. Before that,
                // the article observer draws the list when the article arrives.
                renderFragments()
                previewImages = vm.previewImages.value ?: emptyList()
            }
        }

        // 收藏状态
        vm.isFavorited.observe(this) { updateFavoriteIcon() }
        // Both favorite LiveData feed the same method, which needs the current value of each to
        // decide whether the star shows at all.
        vm.isFavoriteChecked.observe(this) { updateFavoriteIcon() }

        // 身份状态
        vm.isCreator.observe(this) {
            // The source switch and the visibility eye depend on the creator flag, so the header
            // is redrawn, but only after the creator check has finished.
            updateFabAndTopBar()
            if (vm.isCreatorChecked.value == true) vm.article.value?.let { renderTopBar(it) }
        }
        vm.isCreatorChecked.observe(this) { checked ->
            updateFabAndTopBar()
            // Completing the creator check also redraws the fragment list, because the approve and
            // reject row is shown only to the creator.
            if (checked == true) vm.article.value?.let { renderTopBar(it); renderFragments() }
        }

        // Toast
        vm.toastMessage.observe(this) { msg ->
            msg?.let { showToast(it); vm.clearToast() }
        }

        // 删除完成
        vm.articleDeleted.observe(this) { deleted ->
            if (deleted == true) {
                // Tells other listeners the category and id of the deleted article, with action
                // "delete", before this screen closes.
                EventBus.emit(EventId.DIARY_UPDATED, mapOf(
                    "category" to vm.funType,
                    "id" to vm.articleId,
                    "action" to "delete"
                ))
                finish()
            }
        }

        // 错误
        vm.errorMessage.observe(this) { msg ->
            msg?.let {
                // The error is shown and then cleared in the ViewModel, so the same message is not
                // shown again.
                showError(null, it)
                vm.clearError()
                // If the article never loaded there is nothing to show, so the screen closes two
                // seconds after the error appears.
                if (vm.article.value == null) {
                    binding.root.postDelayed({ finish() }, 2000)
                }
            }
        }

        // 分页状态
        vm.fragmentHasMore.observe(this) { updateLoadMoreIndicator() }
        // Both paging values drive one indicator, which switches between its loading and idle text
        // or disappears.
        vm.fragmentLoadingMore.observe(this) { updateLoadMoreIndicator() }

        // 按钮事件
        binding.btnBack.setOnClickListener { onBackPressed() }
        // Opens FunEditActivity in edit or append mode, depending on whether the viewer is the
        // creator.
        binding.btnAction.setOnClickListener { onActionFabClick() }

        // 图片预览关闭
        binding.btnPreviewClose.setOnClickListener { closePreview() }

        // 保存图片对话框
        setupSaveImageDialog()

        // Fragment 删除确认弹窗
        setupFragmentDeleteDialog()

        // 滚动事件
        binding.scrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                val progress = (scrollY / 40f).coerceIn(0f, 1f)
                // The status bar background fades in over the first 40 px of scroll. Scrolling 20
                // px gives progress 0.5 and alpha 0.46, and 40 px or more gives the full 0.92.
                binding.statusBarBg.alpha = 0.92f * progress
                // 底部滚动加载更多
                val child = binding.scrollView.getChildAt(0) ?: return@OnScrollChangeListener
                // diff is how far the content's bottom edge lies below the visible bottom. Zero or
                // less means the end of the content is on screen.
                val diff = child.bottom - (binding.scrollView.height + scrollY)
                if (diff <= 0) {
                    // This listener fires on every scroll step near the end, so a page is
                    // requested only when the ViewModel reports more pages and no load in
                    // progress.
                    if (vm.fragmentHasMore.value == true && vm.fragmentLoadingMore.value != true) {
                        vm.loadMoreFragments()
                    }
                }
            }
        )

        // Starts the first load with the intent values. onResume later reloads from vm.articleId,
        // vm.funType and vm.fromTrash instead.
        if (articleId > 0) vm.loadArticle(articleId, funType, fromTrash)
    }

    /**
     * Once an article has loaded, every resume reloads it, for example after returning from
     * FunEditActivity. Appended or edited fragments then appear without restarting the screen.
     */
    override fun onResume() {
        super.onResume()
        if (vm.article.value != null && vm.articleId > 0) {
            vm.loadArticle(vm.articleId, vm.funType, vm.fromTrash)
        }
    }

    /**
     * Html.sTextView is a static field, so clearing it here stops it from keeping a view of this
     * screen alive after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 释放 are.Html 持有的 TextView 引用
        Html.sTextView = null
    }

    /**
     * collectUiEvents runs only while the screen is at least STARTED. repeatOnLifecycle cancels it
     * on stop and launches it again on start.
     */
    override fun setupEventListeners() {
        super.setupEventListeners()
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectUiEvents()
            }
        }
    }

    /**
     * Draws the content under transparent status and navigation bars, then uses window insets to
     * keep the bottom controls and spacer clear of the navigation bar.
     */
    private fun setupImmersive() {
        @Suppress("DEPRECATION")
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        @Suppress("DEPRECATION")
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // A 20dp margin in pixels, so 60 px at density 3.
        val marginPx = (20 * resources.displayMetrics.density).toInt()
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val navBarBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // With a 48 px navigation bar at density 3, the floating buttons sit 60 + 48 = 108 px
            // above the bottom edge.
            val totalBottom = marginPx + navBarBottom

            binding.bottomNavSpacer.layoutParams = binding.bottomNavSpacer.layoutParams.apply {
                // Reserves the navigation bar height plus 60dp, so the last fragment can scroll up
                // past the floating buttons instead of ending underneath them.
                height = navBarBottom + (60 * resources.displayMetrics.density).toInt()
            }

            (binding.btnBack.layoutParams as FrameLayout.LayoutParams).bottomMargin = totalBottom
            (binding.btnAction.layoutParams as FrameLayout.LayoutParams).bottomMargin = totalBottom
            // Returns the insets unchanged, so child views still receive them.
            insets
        }
    }

    /**
     * Called on every article emission, but the flag lets the animation start only the first time.
     */
    private fun playEntryAnimation() {
        if (hasAnimated) return
        hasAnimated = true
        binding.scrollView.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(400)
            .setInterpolator(android.view.animation.DecelerateInterpolator())
            .start()
    }

    // ===== 顶部栏渲染 =====

    private fun renderTopBar(article: ArticleItem) {
        // Rebuilds the whole header from the article and the vm flags. Each optional section is
        // first hidden, so repeated calls leave no stale views from an earlier state.
        val type = vm.funType
        binding.tvTypeEmoji.text = getTypeEmoji(type)

        // 隐藏所有 section
        binding.layoutMoodChain.visibility = View.GONE
        // These two are hidden for every type, and only the matching branch below shows one of
        // them again.
        binding.tvChallengeInfo.visibility = View.GONE

        when (type) {
            "challenge" -> {
                binding.tvChallengeInfo.visibility = View.VISIBLE
                val sb = StringBuilder()
                if (!article.challengeTitle.isNullOrEmpty()) {
                    sb.append(article.challengeTitle).append(" · ")
                }
                // For a challenge titled "Run" on day 3 of 30, this gives "Run · 第 3 天 / 30 天".
                // With no target days only the day part remains, and with no title there is no
                // prefix.
                sb.append("第 ${article.currentDay} 天")
                if (article.targetDays > 0) sb.append(" / ${article.targetDays} 天")
                binding.tvChallengeInfo.text = sb.toString()
            }
            "love" -> {
                // For love articles, the current and next mood are shown when the mood chain is
                // enabled (value 1). Otherwise only the current mood is shown, and an empty
                // current mood keeps the chain hidden.
                if (article.currentMood.isNotEmpty() && article.moodChainEnabled == 1) {
                    binding.layoutMoodChain.visibility = View.VISIBLE
                    binding.tvCurrentMood.text = getMoodLabel(article.currentMood)
                    binding.tvCurrentMood.setTextColor(Color.parseColor("#e91e63"))
                    binding.tvMoodArrow.visibility = View.VISIBLE
                    binding.tvNextMood.visibility = View.VISIBLE
                    binding.tvNextMood.text = getMoodLabel(article.nextMood)
                    binding.tvNextMood.setTextColor(Color.parseColor("#667eea"))
                } else if (article.currentMood.isNotEmpty()) {
                    binding.layoutMoodChain.visibility = View.VISIBLE
                    binding.tvCurrentMood.text = getMoodLabel(article.currentMood)
                    binding.tvCurrentMood.setTextColor(Color.parseColor("#e91e63"))
                    binding.tvMoodArrow.visibility = View.GONE
                    binding.tvNextMood.visibility = View.GONE
                }
            }
            "emotion" -> {
                // For emotion articles the arrow and next mood depend only on whether nextMood is
                // non-empty, not on moodChainEnabled.
                if (article.currentMood.isNotEmpty()) {
                    binding.layoutMoodChain.visibility = View.VISIBLE
                    binding.tvCurrentMood.text = getMoodLabel(article.currentMood)
                    binding.tvCurrentMood.setTextColor(Color.parseColor("#667eea"))
                    if (article.nextMood.isNotEmpty()) {
                        binding.tvMoodArrow.visibility = View.VISIBLE
                        binding.tvNextMood.visibility = View.VISIBLE
                        binding.tvNextMood.text = getMoodLabel(article.nextMood)
                        binding.tvNextMood.setTextColor(Color.parseColor("#52c41a"))
                    } else {
                        binding.tvMoodArrow.visibility = View.GONE
                        binding.tvNextMood.visibility = View.GONE
                    }
                }
            }
        }

        // 自传原文开关
        binding.layoutSourceVisible.visibility = View.GONE
        binding.switchSourceVisible.visibility = View.GONE
        // The source row appears only for autobiography articles that point at a positive
        // sourceDiaryId.
        if (article.category == "autobiography" && article.sourceDiaryId > 0) {
            binding.layoutSourceVisible.visibility = View.VISIBLE
            val isCreatorVal = vm.isCreator.value == true
            val isCheckedVal = vm.isCreatorChecked.value == true
            // The creator gets the link to the source diary plus a switch bound to
            // vm.toggleSourceVisible. Other readers get only the link, and only when sourceVisible
            // is 1. Until the creator check has finished, the row is hidden.
            if (isCheckedVal && isCreatorVal) {
                binding.btnViewSource.setOnClickListener {
                    DiaryDetailActivity.start(this@ArticleDetailActivity, article.sourceDiaryId)
                }
                binding.switchSourceVisible.visibility = View.VISIBLE
                binding.switchSourceVisible.setChecked(article.sourceVisible == 1, false, false)
                binding.switchSourceVisible.setOnCheckedChangeCallback { isChecked, _ ->
                    vm.toggleSourceVisible(isChecked)
                }
            } else if (isCheckedVal && !isCreatorVal && article.sourceVisible == 1) {
                binding.btnViewSource.setOnClickListener {
                    DiaryDetailActivity.start(this@ArticleDetailActivity, article.sourceDiaryId)
                }
            } else {
                binding.layoutSourceVisible.visibility = View.GONE
            }
        }

        // 可见眼睛
        binding.btnVisibility.visibility = View.GONE
        // The visibility eye is shown only to a confirmed creator, and its click opens the menu
        // for this article.
        if (vm.isCreatorChecked.value == true && vm.isCreator.value == true) {
            binding.btnVisibility.visibility = View.VISIBLE
            val visibleMode = article.visibleMode
            // visibleMode is checked with as? Number, so only numeric values count. Love articles
            // treat mode 2 as closed and other types mode 4, so a love article at mode 4 still
            // shows the open eye.
            val isClosed = if (type == "love") {
                (visibleMode as? Number)?.toInt() == 2
            } else {
                (visibleMode as? Number)?.toInt() == 4
            }
            val iconRes = if (isClosed) R.mipmap.eye_hide else R.mipmap.eye_show
            // Text and compound drawables are cleared so the eye icon is drawn only as the button
            // background.
            binding.btnVisibility.text = ""
            binding.btnVisibility.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            binding.btnVisibility.setBackgroundResource(iconRes)
            binding.btnVisibility.setOnClickListener {
                showVisibilityMenu(type, article)
            }
        }

        // 收藏
        updateFavoriteIcon()

        // FAB
        updateFabAndTopBar()

    }

    /**
     * The star shows only for readers who are not the creator, never on love articles, and only
     * after the favorite check has finished. In any other case it is hidden.
     */
    private fun updateFavoriteIcon() {
        val type = vm.funType
        val isCreator = vm.isCreator.value ?: false
        val checked = vm.isFavoriteChecked.value ?: false
        if (!isCreator && type != "love" && checked) {
            binding.btnFavorite.visibility = View.VISIBLE
            binding.btnFavorite.text = if (vm.isFavorited.value == true) "⭐" else "☆"
            binding.btnFavorite.setOnClickListener {
                vm.toggleFavorite()
            }
        } else {
            binding.btnFavorite.visibility = View.GONE
        }
    }

    /**
     * Until the creator check finishes, the button keeps the look it was inflated with. Afterwards
     * the creator sees an edit pen on blue and others see a plus on red, and in the trash view the
     * button is hidden in every case.
     */
    private fun updateFabAndTopBar() {
        val isCreator = vm.isCreator.value ?: false
        val checked = vm.isCreatorChecked.value ?: false
        val fromTrash = vm.fromTrash

        if (checked) {
            binding.btnAction.text = if (isCreator) "✎" else "+"
            binding.btnAction.setBackgroundResource(
                if (isCreator) R.drawable.bg_circle_blue_shadow else R.drawable.bg_circle_red_shadow
            )
        }
        binding.btnAction.visibility = if (fromTrash) View.GONE else View.VISIBLE

    }

    private fun getTypeEmoji(type: String) = when (type) {
        "challenge" -> "🏆"; "love" -> "💕"; "emotion" -> "💫"; else -> "✨"
    }

    // ===== 可见眼睛菜单 =====

    private fun showVisibilityMenu(type: String, article: ArticleItem) {
        val visibleModeNum = article.visibleMode
        // A missing or non-numeric mode is treated as 1, so the public option is left out of the
        // menu in that case.
        val currentVal = (visibleModeNum as? Number)?.toInt() ?: 1

        data class MenuOption(val label: String, val emoji: String, val mode: Int)

        val options = mutableListOf<MenuOption>()
        // The menu lists every allowed mode except the current one. Love offers modes 1 and 2.
        // Other types offer 1, 2 and 4, but autobiography has no 2. For example, a diary at mode 4
        // shows options 1 and 2.
        if (type == "love") {
            if (currentVal != 1) options.add(MenuOption("广场可见", "🌐", 1))
            if (currentVal != 2) options.add(MenuOption("我们可见", "💑", 2))
        } else {
            if (currentVal != 1) options.add(MenuOption("广场可见", "🌐", 1))
            if (type != "autobiography" && currentVal != 2) {
                options.add(MenuOption("伙伴可见", "🤝", 2))
            }
            if (currentVal != 4) options.add(MenuOption("仅自己可见", "🔒", 4))
        }

        // Without any option to offer, no popup is created.
        if (options.isEmpty()) return

        // 构建弹窗
        val popupView = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            outlineProvider = object : android.view.ViewOutlineProvider() {
                override fun getOutline(view: View, outline: android.graphics.Outline) {
                    // A corner radius of 16dp, applied through the outline so clipToOutline rounds
                    // the white background.
                    val radius = 16 * resources.displayMetrics.density
                    outline.setRoundRect(0, 0, view.width, view.height, radius)
                }
            }
            clipToOutline = true
            // density.toInt() truncates before multiplying, so density 2.75 gives 2 × 4 = 8 px of
            // padding rather than 11.
            setPadding(0, resources.displayMetrics.density.toInt() * 4,
                0, resources.displayMetrics.density.toInt() * 4)
        }

        options.forEachIndexed { index, option ->
            val item = TextView(this).apply {
                text = "${option.emoji} ${option.label}"
                textSize = 14f
                setTextColor(Color.parseColor("#333333"))
                gravity = Gravity.CENTER_VERTICAL
                minWidth = (140 * resources.displayMetrics.density).toInt()
                setPadding(
                    (16 * resources.displayMetrics.density).toInt(),
                    (12 * resources.displayMetrics.density).toInt(),
                    (16 * resources.displayMetrics.density).toInt(),
                    (12 * resources.displayMetrics.density).toInt()
                )
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires after the press-scale animation.
                setOnTouchListener { v, event ->
                    when (event.action) {
                        android.view.MotionEvent.ACTION_DOWN -> {
                            v.animate().scaleX(0.96f).scaleY(0.96f).setDuration(80).start()
                        }
                        android.view.MotionEvent.ACTION_UP,
                        android.view.MotionEvent.ACTION_CANCEL -> {
                            v.animate().scaleX(1f).scaleY(1f).setDuration(80).start()
                        }
                    }
                    false
                }
                setOnClickListener {
                    visibilityPopup?.dismiss()
                    // The mode change is posted 200 ms later, so the dismiss animation can run
                    // before the ViewModel request and its updates begin.
                    Handler(Looper.getMainLooper()).postDelayed({
                        vm.setVisibility(option.mode)
                    }, 200)
                }
            }
            // A 1 px divider follows every row except the last, so three options produce row,
            // divider, row, divider, row.
            if (index < options.size - 1) {
                popupView.addView(item)
                val divider = View(this).apply {
                    setBackgroundColor(Color.parseColor("#F0F0F0"))
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1
                    )
                }
                popupView.addView(divider)
            } else {
                popupView.addView(item)
            }
        }

        // 测量
        popupView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // The popup is measured with UNSPECIFIED specs to get its natural size, because the
        // PopupWindow below is given a fixed width and height.
        val w = popupView.measuredWidth
        val h = popupView.measuredHeight

        // Passing true makes the window focusable, so touches go to it until it is dismissed. The
        // dismiss listener clears the field so a new popup can replace it.
        visibilityPopup = PopupWindow(popupView, w, h, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            animationStyle = android.R.style.Animation_Dialog
            isOutsideTouchable = true
            setOnDismissListener { visibilityPopup = null }
        }

        val anchor = binding.btnVisibility
        // anchor.width - w aligns the popup's right edge with the eye button. A 40 px button and a
        // 140 px menu give an offset of -100.
        val xOff = anchor.width - w
        val yOff = resources.displayMetrics.density.toInt() * 4
        visibilityPopup?.showAsDropDown(anchor, xOff, yOff)
    }

    // ===== Fragments 渲染 =====

    private fun renderFragments() {
        // Each call clears and rebuilds every view in the container, including the load-more
        // indicator, which updateLoadMoreIndicator adds back at the end.
        val fc = binding.fragmentContainer
        fc.removeAllViews()

        val fragList = vm.fragments.value ?: emptyList()
        val isCurrentCreator = vm.isCreator.value ?: false

        // An empty list shows only the hint text and returns before the indicator is added.
        if (fragList.isEmpty()) {
            val tv = TextView(this).apply {
                text = "暂无内容，点击右下角 + 追加第一篇"
                textSize = 13f
                setTextColor(Color.parseColor("#cccccc"))
                gravity = Gravity.CENTER
                setPadding(0, (32 * resources.displayMetrics.density).toInt(),
                    0, (16 * resources.displayMetrics.density).toInt())
            }
            fc.addView(tv)
            return
        }

        val inflater = LayoutInflater.from(this)
        fragList.forEachIndexed { i, frag ->
            val itemBinding = ItemArticleFragmentBinding.inflate(inflater, fc, false)
            bindFragmentItem(itemBinding, frag, isCurrentCreator)
            fc.addView(itemBinding.root)
            // Dividers go between fragments only, so n fragments get n − 1 dividers.
            if (i < fragList.size - 1) {
                fc.addView(inflater.inflate(R.layout.item_fragment_divider, fc, false))
            }
        }

        // The indicator is added after the last fragment, so it sits at the bottom of the list.
        updateLoadMoreIndicator()
    }

    /**
     * 绑定单个 Fragment 项
     */
    private fun bindFragmentItem(
        binding: ItemArticleFragmentBinding,
        frag: ArticleFragment,
        isCreator: Boolean
    ) {
        // 头像
        val avatar = frag.authorAvatar ?: frag.avatar ?: ""
        // authorAvatar is preferred over avatar. An empty result skips Glide and leaves the image
        // view as it was inflated.
        if (avatar.isNotEmpty()) {
            Glide.with(this).load(avatar).circleCrop().into(binding.ivAvatar)
        }
        // The avatar click handler decides for itself whether the author is the viewer before
        // opening the partner sheet.
        binding.ivAvatar.setOnClickListener { onAvatarClick(frag) }

        // 昵称
        binding.tvNickname.text = (frag.authorNickname ?: frag.nickname ?: "").ifEmpty { "匿名" }

        // 标题（有标题时显示）
        if (frag.title.isNotEmpty()) {
            // The title view is made visible only here, so fragments without a title keep the
            // state they were inflated with.
            binding.tvFragTitle.visibility = View.VISIBLE
            binding.tvFragTitle.text = frag.title
        }

        // 时间 | 星期 | 心情 | 天气（竖线分隔）
        binding.tvTime.text = DateUtil.formatCommonTime(frag.createTime)

        // The weekday, mood and weather parts each start with " | ", so only the parts that are
        // present add separators after the time.
        val weekday = getFragmentWeekday(frag.createTime)
        if (weekday.isNotEmpty()) {
            binding.tvWeekday.text = " | $weekday"
        }

        if (!frag.mood.isNullOrEmpty()) {
            binding.tvMood.text = " | ${getMoodLabel(frag.mood)}"
        }
        // Weather that is only whitespace is skipped, and the text shown is trimmed.
        if (!frag.weather.isNullOrEmpty() && frag.weather.trim().isNotEmpty()) {
            binding.tvWeather.text = " | ${frag.weather.trim()}"
        }

        // 待审核状态标记
        if (frag.status == 0) {
            // Status 0 marks a fragment awaiting review: it gets a badge and a tinted background.
            binding.tvPendingBadge.visibility = View.VISIBLE
            binding.root.setBackgroundColor(Color.parseColor("#CCFFF8EB"))
        }

        // 正文 - 使用 are.Html 加载
        val content = frag.content ?: ""
        // URLs are taken from the raw HTML in document order, before newline processing. The
        // long-press handler below later indexes them by ImageSpan order.
        val imgUrls = extractImageUrls(content)

        // 预处理换行符：不与 HTML 标签相邻的 \n 转为 <br>
        val htmlContent = preprocessNewlines(content)

        // The text is parsed in compact mode, with no custom image getter or tag handler passed
        // in.
        val spanned = Html.fromHtml(htmlContent, Html.FROM_HTML_MODE_COMPACT, null, null)
        binding.tvContent.setText(spanned, TextView.BufferType.SPANNABLE)
        Html.loadImages(binding.tvContent)

        // 图片点击处理器
        setupImageClickHandlersForFragment(binding.tvContent, imgUrls)

        // 审核按钮（仅创建者看到 + 待审核状态）
        if (frag.status == 0 && isCreator) {
            // The approve and reject row appears only to the creator, and only on pending
            // fragments. Each button passes its own action string with this fragment's id.
            binding.approveRow.visibility = View.VISIBLE
            binding.btnReject.setOnClickListener {
                vm.approveFragment(frag.id, "reject")
            }
            binding.btnApprove.setOnClickListener {
                vm.approveFragment(frag.id, "approve")
            }
        }

        // ===== 长按删除 Fragment =====
        val fragUserId = frag.authorId.takeIf { it > 0 } ?: frag.userIdSnake.takeIf { it > 0 } ?: frag.userId
        // The author id is authorId if positive, else userIdSnake if positive, else userId. The
        // fragment counts as the viewer's own only when both ids are positive and equal.
        val isSelf = vm.currentUserId > 0 && fragUserId > 0 && fragUserId == vm.currentUserId

        val longPressListener = View.OnLongClickListener {
            // Returning true consumes the long press, so nothing else reacts to it, even on other
            // people's fragments where no delete is offered.
            longPressTime = System.currentTimeMillis()
            if (isSelf) {
                confirmDeleteFragment(frag.id)
            }
            true
        }
        // root / contentArea 共用同一个长按监听
        binding.root.setOnLongClickListener(longPressListener)
        binding.contentArea.setOnLongClickListener(longPressListener)
        // tvContent 单独处理：图片区域长按保存图片，非图片区域回退删除
        binding.tvContent.setOnLongClickListener {
            longPressTime = System.currentTimeMillis()
            var handled = false
            val ss = binding.tvContent.text
            if (ss is android.text.Spannable) {
                // 用 getSpans(offset, offset) 精确匹配包含该位置的 ImageSpan
                val offset = binding.tvContent.selectionStart
                if (offset >= 0) {
                    val spans = ss.getSpans(offset, offset, android.text.style.ImageSpan::class.java)
                    if (spans.isNotEmpty()) {
                        val target = spans[0]
                        // 获取该 span 在全文中的序号，映射到 imgUrls 索引
                        val allImageSpans = ss.getSpans(0, ss.length, android.text.style.ImageSpan::class.java)
                        // The position of the touched span among all ImageSpans, in text order, is
                        // used as the index into imgUrls. For example, the second image span maps
                        // to imgUrls[1].
                        val idx = allImageSpans.indexOf(target)
                        if (idx >= 0 && idx < imgUrls.size) {
                            showSaveDialog(imgUrls, idx)
                            handled = true
                        }
                    }
                }
            }
            // The fragment is offered for deletion only when no image was matched and the fragment
            // belongs to the viewer.
            if (!handled && isSelf) {
                confirmDeleteFragment(frag.id)
            }
            true
        }
    }

    /**
     * Values above 9999999999 are taken as milliseconds and the rest as seconds, so 1700000000
     * becomes 1700000000000 ms. DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes
     * WEEKDAYS, and the default time zone decides the day.
     */
    private fun getFragmentWeekday(timestamp: Long): String {
        if (timestamp <= 0) return ""
        val d = Date(if (timestamp > 9999999999) timestamp else timestamp * 1000)
        val cal = Calendar.getInstance()
        cal.time = d
        return WEEKDAYS[cal.get(Calendar.DAY_OF_WEEK) - 1]
    }

    /**
     * The author id is derived the same way as in bindFragmentItem. The partner sheet gets the
     * same nickname and avatar fallbacks that the fragment row displays.
     */
    private fun onAvatarClick(frag: ArticleFragment) {
        val fragUserId = frag.authorId.takeIf { it > 0 } ?: frag.userIdSnake.takeIf { it > 0 } ?: frag.userId
        // 自己发的不弹出
        if (vm.currentUserId > 0 && fragUserId > 0 && fragUserId == vm.currentUserId) return
        openPartnerModal(
            userId = fragUserId,
            uid = frag.authorUid ?: "",
            nickname = (frag.authorNickname ?: frag.nickname ?: "").ifEmpty { "匿名" },
            avatar = frag.authorAvatar ?: frag.avatar ?: ""
        )
    }

    /**
     * Any earlier indicator is found by its tag and removed first, so repeated calls leave at most
     * one, and it is always the last child.
     */
    private fun updateLoadMoreIndicator() {
        val fc = binding.fragmentContainer
        fc.findViewWithTag<View>("loadMoreIndicator")?.let { fc.removeView(it) }

        // With no more pages the method returns right after the removal, so the indicator
        // disappears.
        if (vm.fragmentHasMore.value != true) return
        val isLoading = vm.fragmentLoadingMore.value ?: false

        val indicator = LinearLayout(this).apply {
            tag = "loadMoreIndicator"
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (44 * resources.displayMetrics.density).toInt()
            )
        }

        if (isLoading) {
            indicator.addView(TextView(this).apply {
                text = "加载中..."
                textSize = 12f
                setTextColor(Color.parseColor("#999999"))
            })
        } else {
            indicator.addView(TextView(this).apply {
                text = "上滑加载更多"
                textSize = 12f
                setTextColor(Color.parseColor("#cccccc"))
            })
        }
        fc.addView(indicator)
    }

    // ===== FAB 操作 =====

    private fun onActionFabClick() {
        // The creator opens FunEditActivity in edit mode, prefilled with the title, the first
        // fragment's content, the mood and the weather. Others open it to append, with the next
        // mood for emotion articles or love articles with the chain enabled.
        val isCreator = vm.isCreator.value ?: false
        val article = vm.article.value ?: return
        val type = vm.funType
        // Autobiography articles are published under their own type, whatever funType the screen
        // was opened with.
        val publishType = if (article.category == "autobiography") "autobiography" else type

        val intent = Intent(this, FunEditActivity::class.java)
        intent.putExtra("type", publishType)
        intent.putExtra("article_id", vm.articleId)

        if (isCreator) {
            intent.putExtra("is_edit", true)
            intent.putExtra("draft_title", article.title)
            // Only the first loaded fragment's content is passed as the draft, and an empty string
            // if no fragment has loaded.
            val firstContent = vm.fragments.value?.firstOrNull()?.content ?: ""
            intent.putExtra("draft_content", firstContent)
            intent.putExtra("draft_mood", article.mood ?: "")
            intent.putExtra("draft_weather", article.weather ?: "")
            if (type == "challenge") {
                intent.putExtra("challenge_topic_title", article.challengeTitle)
                intent.putExtra("challenge_topic_id", article.challengeId)
            }
        } else {
            intent.putExtra("is_append", true)
            if (type == "emotion" || (type == "love" && article.moodChainEnabled == 1)) {
                intent.putExtra("next_mood", article.nextMood)
            }
            if (type == "challenge") {
                intent.putExtra("challenge_topic_title", article.challengeTitle)
                intent.putExtra("challenge_topic_id", article.challengeId)
            }
        }
        startActivity(intent)
    }

    // ===== 图片预览（仅 ViewPager2）=====

    /**
     * @param imageUrls 该 Fragment 内的所有图片
     * @param clickedIndex 被点击图片在 imageUrls 中的索引
     */
    internal fun openPreview(imageUrls: List<String>, clickedIndex: Int) {
        // An empty list is ignored. The index is clamped, so index 5 in a three-image list opens
        // the third image and -1 opens the first.
        if (imageUrls.isEmpty()) return
        currentPreviewUrls = imageUrls
        previewIndex = clickedIndex.coerceIn(0, imageUrls.size - 1)
        
        // 记住当前滚动位置，显示预览后再恢复
        val savedScrollY = binding.scrollView.scrollY
        
        // A new adapter is created on each open, bound to this call's URL list, and a tap on any
        // page closes the preview.
        binding.previewPager.adapter = ImagePreviewAdapter(imageUrls) { closePreview() }
        binding.previewPager.setCurrentItem(previewIndex, false)
        if (imageUrls.size > 1) {
            binding.tvPreviewCounter.text = "${previewIndex + 1} / ${imageUrls.size}"
            binding.tvPreviewCounter.visibility = View.VISIBLE
        } else {
            binding.tvPreviewCounter.visibility = View.GONE
        }
        // Unregistering first means reopening the preview does not add the same callback twice.
        binding.previewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        binding.previewPager.registerOnPageChangeCallback(pageChangeCallback)
        binding.previewOverlay.visibility = View.VISIBLE
        binding.previewOverlay.alpha = 0f
        binding.previewOverlay.animate()
            .alpha(1f)
            .setDuration(250)
            .setInterpolator(android.view.animation.DecelerateInterpolator())
            .start()
        
        // 滚动回原位置
        binding.scrollView.post { binding.scrollView.scrollTo(0, savedScrollY) }
    }

    /**
     * A property initialised when the activity is constructed, so it exists before openPreview
     * first registers it.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            previewIndex = position
            if (currentPreviewUrls.size > 1) {
                binding.tvPreviewCounter.text = "${position + 1} / ${currentPreviewUrls.size}"
            }
        }
    }

    private fun closePreview() {
        // Calls made while the overlay is hidden do nothing. Otherwise the index is reset only
        // after the fade-out completes.
        if (binding.previewOverlay.visibility != View.VISIBLE) return
        binding.previewOverlay.animate()
            .alpha(0f)
            .setDuration(200)
            .setInterpolator(android.view.animation.AccelerateInterpolator())
            .withEndAction {
                binding.previewOverlay.visibility = View.GONE
                previewIndex = -1
            }
            .start()
    }

    /**
     * An inner class, so its long-press handler can call the activity's showSaveDialog with the
     * position the user is currently looking at.
     */
    private inner class ImagePreviewAdapter(
        private val urls: List<String>,
        private val onTap: () -> Unit
    ) : RecyclerView.Adapter<ImagePreviewAdapter.ImageViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val img = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.FIT_CENTER
                setBackgroundColor(Color.BLACK)
            }
            return ImageViewHolder(img)
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            // Both listeners are set again on every bind, so recycled holders pick up handlers for
            // the current list.
            holder.imageView.setOnClickListener { onTap() }
            holder.imageView.setOnLongClickListener {
                // 使用当前绑定位置，确保 viewpager 滑动后长按能保存正确图片
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    this@ArticleDetailActivity.showSaveDialog(urls, pos)
                }
                true
            }
            // Each page is loaded by Glide into a full-size ImageView with fitCenter scaling on a
            // black background.
            Glide.with(holder.imageView.context).load(urls[position]).fitCenter().into(holder.imageView)
        }

        override fun getItemCount() = urls.size

        inner class ImageViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
    }

    // ===== 保存图片 =====

    private fun showSaveDialog(imageUrls: List<String>, clickedIndex: Int) {
        // An out-of-range index is ignored, so nothing is remembered and no dialog opens.
        if (clickedIndex < 0 || clickedIndex >= imageUrls.size) return
        pendingSaveUrl = imageUrls[clickedIndex]
        showSaveImageDialog()
    }


    // ===== 保存图片对话框 =====

    private fun setupSaveImageDialog() {
        // The touch listener only animates the button scale. Returning false lets the click
        // listeners below still run.
        val btnListener = View.OnTouchListener { v, event ->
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
        binding.btnSaveImageCancel.setOnTouchListener(btnListener)
        binding.btnSaveImageConfirm.setOnTouchListener(btnListener)

        binding.saveImageMask.setOnClickListener { hideSaveImageDialog() }
        binding.btnSaveImageCancel.setOnClickListener { hideSaveImageDialog() }
        // The dialog starts hiding first, then saving starts on the URL stored by showSaveDialog.
        binding.btnSaveImageConfirm.setOnClickListener {
            hideSaveImageDialog()
            saveCurrentImage()
        }
    }

    private fun showSaveImageDialog() {
        binding.saveImageOverlay.visibility = View.VISIBLE
        // The start values are reset on every show, so the card grows from 85% and fades in even
        // if an earlier hide left other values.
        binding.saveImageCard.alpha = 0f
        binding.saveImageCard.scaleX = 0.85f
        binding.saveImageCard.scaleY = 0.85f
        binding.saveImageMask.alpha = 0f

        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.saveImageCard, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(binding.saveImageCard, "scaleX", 0.85f, 1f),
                ObjectAnimator.ofFloat(binding.saveImageCard, "scaleY", 0.85f, 1f),
                ObjectAnimator.ofFloat(binding.saveImageMask, "alpha", 0f, 0.4f)
            )
            duration = 280
            interpolator = android.view.animation.DecelerateInterpolator()
            start()
        }
    }

    private fun hideSaveImageDialog() {
        // Calling hide while the overlay is already GONE does nothing. The overlay becomes GONE
        // only when the 200 ms animation ends.
        if (binding.saveImageOverlay.visibility != View.VISIBLE) return

        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.saveImageCard, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(binding.saveImageCard, "scaleX", 1f, 0.85f),
                ObjectAnimator.ofFloat(binding.saveImageCard, "scaleY", 1f, 0.85f),
                ObjectAnimator.ofFloat(binding.saveImageMask, "alpha", 0.4f, 0f)
            )
            duration = 200
            interpolator = android.view.animation.AccelerateInterpolator()
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    binding.saveImageOverlay.visibility = View.GONE
                }
            })
            start()
        }
    }

    private fun saveCurrentImage() {
        // With no pending URL the call returns silently, while an empty URL shows a toast.
        val url = pendingSaveUrl ?: return
        if (url.isEmpty()) {
            showToast("图片地址无效")
            return
        }
        // Below Android 10 (Q), writing to the public Pictures folder needs storage permission, so
        // the rationale dialog and the launcher run first. On Q and later the MediaStore insert is
        // used without that check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!PermissionHelper.hasStoragePermission(this)) {
                PermissionHelper.showStorageRationaleDialog(this) {
                    saveImagePermissionLauncher.launch(PermissionHelper.STORAGE_PERMISSIONS)
                }
                return
            }
        }
        doSaveImage(url)
    }

    private fun doSaveImage(url: String) {
        showLoading("保存中...")
        // The work runs in lifecycleScope, so it is cancelled if the screen is destroyed. A null
        // bitmap shows the empty result, and any exception shows the failure result.
        lifecycleScope.launch {
            try {
                val bitmap = downloadImage(url)
                if (bitmap != null) {
                    withContext(Dispatchers.IO) { saveBitmapToGallery(bitmap) }
                    withContext(Dispatchers.Main) { showSaveSuccess() }
                } else {
                    withContext(Dispatchers.Main) { showSaveEmpty() }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { showSaveFailure() }
            }
        }
    }

    /**
     * fetchBitmap runs on the IO dispatcher, so the coroutine started on the main thread does not
     * block it.
     */
    private suspend fun downloadImage(url: String): Bitmap? =
        withContext(Dispatchers.IO) { fetchBitmap(url) }

    @Throws(IOException::class)
    private fun saveBitmapToGallery(bitmap: Bitmap) {
        // A file name such as diary_1700000000000.jpg, unique per millisecond.
        val fileName = "diary_${System.currentTimeMillis()}.jpg"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // On Q and later the image is placed in Pictures/Diary through MediaStore's
                // relative path.
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Diary")
            }
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            // The bitmap is compressed as JPEG at quality 90 straight into the new MediaStore
            // entry, and use closes the stream afterwards.
            uri?.let { contentResolver.openOutputStream(it)?.use { os -> bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os) } }
        } else {
            // Before Q the file is written directly into Pictures/Diary, creating the folder if
            // needed, and then registered with MediaStore through its DATA path.
            val picturesDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Diary")
            if (!picturesDir.exists()) picturesDir.mkdirs()
            val file = File(picturesDir, fileName)
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            val values = ContentValues().apply { put(MediaStore.Images.Media.DATA, file.absolutePath) }
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        }
    }

    // ===== 共创伙伴模态 =====

    private fun openPartnerModal(userId: Int, uid: String, nickname: String, avatar: String) {
        // All partner state is reset on each open, so a previous author's status or loading flag
        // does not carry over.
        partnerUserId = userId
        partnerUid = uid
        partnerNickname = nickname
        partnerAvatar = avatar
        partnerRelationStatus = -1
        partnerLoading = false

        // 填充信息
        if (avatar.isNotEmpty()) {
            Glide.with(this).load(avatar).circleCrop().into(binding.ivPartnerAvatar)
        } else {
            // Without an avatar the image is cleared, so the previous author's picture does not
            // stay.
            binding.ivPartnerAvatar.setImageResource(0)
        }
        binding.tvPartnerNickname.text = nickname.ifEmpty { "用户" }
        // The uid is shown if present, otherwise the numeric id, for example "ID: 42".
        binding.tvPartnerId.text = "ID: ${uid.ifEmpty { userId.toString() }}"
        updatePartnerBadge()
        updatePartnerButton()

        // 显示
        binding.partnerSheetRoot.visibility = View.VISIBLE
        binding.partnerOverlay.alpha = 0f
        // The card starts 400dp below its place and slides up while the dim overlay fades in over
        // 350 ms.
        binding.partnerCard.translationY = 400f * resources.displayMetrics.density
        binding.partnerOverlay.animate().alpha(1f).setDuration(350).setInterpolator(android.view.animation.DecelerateInterpolator()).start()
        binding.partnerCard.animate().translationY(0f).setDuration(350).setInterpolator(android.view.animation.DecelerateInterpolator()).start()

        // 关闭触发
        binding.partnerOverlay.setOnClickListener { closePartnerModal() }
        // 添加按钮
        binding.btnAddPartner.setOnClickListener { handleAddPartner() }

        // 查询伙伴状态
        if (userId > 0) {
            // The relation is queried only for a positive user id. Until the callback arrives, the
            // badge and button show the stranger state set above.
            vm.getPartnerStatus(userId) { status ->
                partnerRelationStatus = status
                updatePartnerBadge()
                updatePartnerButton()
            }
        }
    }

    private fun closePartnerModal() {
        if (binding.partnerSheetRoot.visibility != View.VISIBLE) return
        binding.partnerOverlay.animate().alpha(0f).setDuration(300).setInterpolator(android.view.animation.AccelerateInterpolator()).start()
        binding.partnerCard.animate().translationY(400f * resources.displayMetrics.density).setDuration(300)
            .setInterpolator(android.view.animation.AccelerateInterpolator())
            .withEndAction { binding.partnerSheetRoot.visibility = View.GONE; partnerLoading = false }
            .start()
    }

    /**
     * Status 0 is shown as pending and 1 as partner. -1 and any other value are shown as a
     * stranger.
     */
    private fun updatePartnerBadge() {
        when (partnerRelationStatus) {
            0 -> {
                binding.tvRelationBadge.text = "⏳ 待确认"
                binding.tvRelationBadge.setTextColor(Color.parseColor("#ff9800"))
                binding.tvRelationBadge.setBackgroundResource(R.drawable.bg_badge_orange)
            }
            1 -> {
                binding.tvRelationBadge.text = "🤝 已是伙伴"
                binding.tvRelationBadge.setTextColor(Color.parseColor("#4caf50"))
                binding.tvRelationBadge.setBackgroundResource(R.drawable.bg_badge_green)
            }
            else -> {
                binding.tvRelationBadge.text = "👋 陌生人"
                binding.tvRelationBadge.setTextColor(Color.parseColor("#888888"))
                binding.tvRelationBadge.setBackgroundResource(R.drawable.bg_badge_gray)
            }
        }
    }

    /**
     * Only the stranger state (-1) can be tapped, and it is disabled while a request is in flight.
     * The pending and partner states are disabled.
     */
    private fun updatePartnerButton() {
        when (partnerRelationStatus) {
            -1 -> {
                binding.btnAddPartner.text = if (partnerLoading) "发送中..." else "添加伙伴"
                binding.btnAddPartner.isEnabled = !partnerLoading
                binding.btnAddPartner.setBackgroundResource(R.drawable.bg_btn_blue_pill)
                binding.btnAddPartner.setTextColor(Color.WHITE)
            }
            0 -> {
                binding.btnAddPartner.text = "等待对方确认"
                binding.btnAddPartner.isEnabled = false
                binding.btnAddPartner.setBackgroundResource(R.drawable.bg_pill_gray)
                binding.btnAddPartner.setTextColor(Color.parseColor("#999999"))
            }
            else -> {
                binding.btnAddPartner.text = "已是伙伴 ✓"
                binding.btnAddPartner.isEnabled = false
                binding.btnAddPartner.setBackgroundResource(R.drawable.bg_badge_green)
                binding.btnAddPartner.setTextColor(Color.parseColor("#4caf50"))
            }
        }
    }

    private fun handleAddPartner() {
        // A request already in flight is ignored silently, while an unknown user id shows a toast.
        if (partnerLoading || partnerUserId <= 0) {
            if (partnerUserId <= 0) showToast("无法获取用户信息")
            return
        }
        // The loading flag is set and drawn before the request, so the button shows the sending
        // text and cannot be tapped again.
        partnerLoading = true
        updatePartnerButton()
        vm.applyPartner(partnerUserId) { success, msg ->
            partnerLoading = false
            if (success) {
                showToast("申请已发送")
                partnerRelationStatus = 0
                updatePartnerBadge()
                updatePartnerButton()
                // On success the state becomes pending (0) and the sheet closes.
                closePartnerModal()
            } else {
                showToast(msg)
                // 后端消息可能提示已经是伙伴 / 已申请，更新状态
                if (msg.contains("已经是伙伴")) partnerRelationStatus = 1
                else if (msg.contains("申请已发送") || msg.contains("等待对方")) partnerRelationStatus = 0
                // On failure the toast shows the server message, the state changes only when that
                // message matches a known phrase, and the sheet stays open.
                updatePartnerBadge()
                updatePartnerButton()
            }
        }
    }

    // ===== Fragment 长按删除确认 =====

    private fun confirmDeleteFragment(fragmentId: Int) {
        // The target id is stored before the dialog opens. The confirm button reads it when
        // tapped, not when the dialog opens.
        deleteTargetFragmentId = fragmentId
        showDeleteConfirmDialog()
    }

    private fun setupFragmentDeleteDialog() {
        // Same press-scale behaviour as the save dialog buttons. Returning false keeps the clicks
        // working.
        val btnListener = View.OnTouchListener { v, event ->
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
        binding.btnFragmentDeleteCancel.setOnTouchListener(btnListener)
        binding.btnFragmentDeleteConfirm.setOnTouchListener(btnListener)

        binding.fragmentDeleteMask.setOnClickListener { hideDeleteConfirmDialog() }
        binding.btnFragmentDeleteCancel.setOnClickListener { hideDeleteConfirmDialog() }
        binding.btnFragmentDeleteConfirm.setOnClickListener {
            hideDeleteConfirmDialog()
            // The dialog starts hiding before the delete is requested for the stored id.
            vm.deleteFragment(deleteTargetFragmentId)
        }
    }

    /**
     * The start values are reset on each show, matching showSaveImageDialog, so the card grows and
     * fades in from the same state every time.
     */
    private fun showDeleteConfirmDialog() {
        binding.fragmentDeleteOverlay.visibility = View.VISIBLE
        binding.fragmentDeleteCard.alpha = 0f
        binding.fragmentDeleteCard.scaleX = 0.85f
        binding.fragmentDeleteCard.scaleY = 0.85f
        binding.fragmentDeleteMask.alpha = 0f

        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.fragmentDeleteCard, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(binding.fragmentDeleteCard, "scaleX", 0.85f, 1f),
                ObjectAnimator.ofFloat(binding.fragmentDeleteCard, "scaleY", 0.85f, 1f),
                ObjectAnimator.ofFloat(binding.fragmentDeleteMask, "alpha", 0f, 0.4f)
            )
            duration = 280
            interpolator = android.view.animation.DecelerateInterpolator()
            start()
        }
    }

    private fun hideDeleteConfirmDialog() {
        // Does nothing while the overlay is hidden. The overlay becomes GONE only after the fade
        // ends.
        if (binding.fragmentDeleteOverlay.visibility != View.VISIBLE) return

        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.fragmentDeleteCard, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(binding.fragmentDeleteCard, "scaleX", 1f, 0.85f),
                ObjectAnimator.ofFloat(binding.fragmentDeleteCard, "scaleY", 1f, 0.85f),
                ObjectAnimator.ofFloat(binding.fragmentDeleteMask, "alpha", 0.4f, 0f)
            )
            duration = 200
            interpolator = android.view.animation.AccelerateInterpolator()
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    binding.fragmentDeleteOverlay.visibility = View.GONE
                }
            })
            start()
        }
    }

    // ===== 工具方法 =====

    /** 从 HTML 中提取图片 URL 列表 */
    private fun extractImageUrls(content: String): List<String> {
        // Captures the src of each img tag in single or double quotes, ignoring case. For example,
        // <img class=x src='a.png'> yields a.png. Empty values and inline data:image/ sources are
        // dropped.
        return Regex("<img[^>]*src=['\"]([^'\"]+)['\"]", RegexOption.IGNORE_CASE)
            .findAll(content)
            .map { it.groupValues[1] }
            .filter { it.isNotEmpty() && !it.startsWith("data:image/") }
            .toList()
    }

    /**
     * 预处理 HTML 内容中的换行符：
     * - 前后（忽略空格、制表符、\r）都不紧挨标签的 \n 替换为 <br>
     * - 紧挨 '>' 或 '<' 的 \n 原样保留
     */
    private fun preprocessNewlines(html: String): String {
        // A newline becomes <br> unless the nearest character before it, skipping spaces, tabs and
        // \r, is '>' or the nearest one after it is '<'. So "a\nb" becomes "a<br>b", but
        // "</p>\n<p>" keeps its newline.
        val sb = StringBuilder(html.length)
        for (i in html.indices) {
            val c = html[i]
            if (c == '\n') {
                // 向前找最近的非空白字符
                val prev = findPrevNonSpace(html, i)
                // 向后找最近的非空白字符
                val next = findNextNonSpace(html, i)
                // A string edge yields null, which is neither '>' nor '<'. So a newline at the
                // very start, followed by text, is also turned into <br>.
                val prevIsTag = prev == '>'
                val nextIsTag = next == '<'
                if (!prevIsTag && !nextIsTag) {
                    sb.append("<br>")
                } else {
                    sb.append(c)
                }
            } else {
                sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * 从 pos 向前跳过空格、制表符、\r，返回遇到的第一个字符，没有则返回 null
     */
    private fun findPrevNonSpace(s: String, pos: Int): Char? {
        var i = pos - 1
        // Steps back from pos, returning null when only whitespace lies before it.
        while (i >= 0 && (s[i] == ' ' || s[i] == '\t' || s[i] == '\r')) i--
        return if (i >= 0) s[i] else null
    }

    private fun findNextNonSpace(s: String, pos: Int): Char? {
        // The forward counterpart: steps past spaces, tabs and \r after pos, returning null at the
        // end of the string.
        var i = pos + 1
        while (i < s.length && (s[i] == ' ' || s[i] == '\t' || s[i] == '\r')) i++
        return if (i < s.length) s[i] else null
    }

    /**
     * 设置 Fragment 内容 TextView 的图片点击处理。
     * 需要确保 imgUrls 与 ImageSpan 顺序一致。
     */
    private fun setupImageClickHandlersForFragment(textView: TextView, imgUrls: List<String>) {
        // Without image URLs the movement method is left unchanged.
        if (imgUrls.isEmpty()) return
        // The movement method gets the URL list and this activity.
        textView.movementMethod = ImageClickMovementMethod(imgUrls, this)
    }

    companion object {
        /**
         * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus 1.
         */
        private val WEEKDAYS = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

        /**
         * Puts the three extras that onCreate reads. The type defaults to "article" and the trash
         * flag to false.
         */
        fun start(context: Context, articleId: Int, type: String = "article", fromTrash: Boolean = false) {
            context.startActivity(Intent(context, ArticleDetailActivity::class.java).apply {
                putExtra("article_id", articleId)
                putExtra("fun_type", type)
                putExtra("from_trash", fromTrash)
            })
        }
    }
}
