/*
 * Shows the user's autobiography screen: a collapsing header with a cover image, a title and word
 * counts sits above a two-tab pager that lists autobiography entries and diary entries. onCreate
 * wires up the views and starts the first profile load and the first list load. Every network call
 * runs in lifecycleScope through ApiRepository and writes its result back into the profile field
 * or the per-tab arrays. Those arrays are indexed by tab position and hold paging state plus the
 * views of whichever pages are bound, so TabPagerAdapter fills and clears them while loadTabData
 * reads them. Cover uploads, title edits and deletes change server data and then refresh the
 * affected UI, and any EventBus event reloads everything.
 */
package com.vellevex.user.ui.autobiography

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.common.widget.PullRefreshLayout
import com.vellevex.user.data.model.ApproveFragmentParams
import com.vellevex.user.data.model.AutobiographyListItem
import com.vellevex.user.data.model.AutobiographyProfile
import com.vellevex.user.data.model.UpdateAutobiographyProfileParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityAutobiographyBinding
import com.vellevex.user.ui.article.ArticleDetailActivity
import com.vellevex.user.ui.common.BaseActivity
import com.vellevex.user.ui.diary.DiaryDetailActivity
import com.vellevex.user.ui.diary.DiaryEditActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yalantis.ucrop.UCrop

import java.io.File
import java.io.FileOutputStream

import kotlin.math.abs

import kotlinx.coroutines.launch

class AutobiographyActivity : BaseActivity() {

    override val pageName: String = "AutobiographyPage"

    internal val TAG = "AutobiographyActivity"

    /**
     * tabs and tabTypes are parallel lists: index 0 is the autobiography tab and index 1 the diary
     * tab. Every per-tab array below has two slots in the same order. The type string is sent to
     * the list API and also selects the click and long-click behaviour.
     */
    private val tabs = listOf("自传版", "日记版")
    private val tabTypes = listOf("autobiography", "diary")

    private lateinit var binding: ActivityAutobiographyBinding

    private var activeTabIndex = 0

    /**
     * Starts as a default profile until loadProfile succeeds. After that it is replaced only with
     * server data or with copy() after a successful upload or title update, so the header always
     * shows what the server accepted.
     */
    internal var profile = AutobiographyProfile()

    /**
     * Both flags are written by the app bar offset listener and read by each page's
     * PullRefreshLayout lambdas. That decides whether a vertical drag goes to the app bar or to
     * the list.
     */
    internal var appBarFullyCollapsed = false

    internal var appBarFullyExpanded = true

    internal val listAdapters = mutableListOf<AutobiographyListAdapter>()
    /**
     * Slots hold the views of the tab page currently bound at that position. A slot is null before
     * binding and after recycling, so every write through them uses ?. and simply does nothing
     * while the page is not on screen.
     */
    internal val pullRefreshes = arrayOfNulls<PullRefreshLayout>(2)
    internal val emptyViews = arrayOfNulls<View>(2)
    internal val loadingViews = arrayOfNulls<View>(2)
    /**
     * Tabs whose first-page spinner was requested while their page view may not have existed yet.
     * onBindViewHolder reads this set so a page bound mid-load still shows the spinner.
     */
    internal val pendingLoadingTabs = mutableSetOf<Int>()
    /**
     * Holds the confirm action of the delete modal that is currently shown. It is replaced on
     * every showDeleteModal and cleared after it runs.
     */
    private var pendingDeleteAction: (() -> Unit)? = null

    /**
     * Per-tab paging state. pages is 1-based and is the page the next loadTabData call requests.
     * hasMores stops loadMore after a short page. isLoadings blocks overlapping requests for one
     * tab. isLoadeds records that a tab has had at least one successful response.
     */
    internal val pages = intArrayOf(1, 1)
    internal val hasMores = booleanArrayOf(true, true)
    internal val isLoadings = booleanArrayOf(false, false)
    internal val isLoadeds = booleanArrayOf(false, false)
    internal val pageSize = 15

    /**
     * Declared as a property initializer so the launcher is registered before the activity starts,
     * as the result API requires. A null uri, when the user backs out of the picker, does nothing.
     */
    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let { launchCoverCrop(it) }
    }

    /**
     * Only RESULT_OK is handled. Any other result code from the crop screen, cancel or error,
     * leaves the cover unchanged without a message.
     */
    private val cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            handleCoverCropResult(result.data)
        }
    }

    /**
     * Order matters: binding must exist before any setup runs, and setupViewPager fills
     * listAdapters and calls loadTabData(0), which reads listAdapters, before any page view is
     * bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAutobiographyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupImmersiveStatusBar()
        setupButtonMargins()
        setupCoverBindings()
        setupViewPager()
        setupAppBarOffsetListener()
        setupFloatingButtons()
        setupDeleteModal()
        setupEventListeners()
        loadProfile()
    }

    /**
     * The content is laid out behind the transparent status and navigation bars, so the app bar is
     * padded down by the status bar height to keep its contents below the status bar icons.
     */
    private fun setupImmersiveStatusBar() {
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        val statusBarHeight = getStatusBarHeight()
        binding.appBarLayout.setPadding(0, statusBarHeight, 0, 0)
    }

    /**
     * Runs on every insets dispatch, so the margin follows navigation bar changes. Example:
     * baseMargin 20 dp at density 2.75 is 55 px, and with a 126 px navigation bar both buttons get
     * a 181 px bottom margin. The insets are returned unconsumed so children still receive them.
     */
    private fun setupButtonMargins() {
        val baseMargin = 20.dpToPx()
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val bottomInset = systemBarsInsets.bottom

            val totalBottomMargin = baseMargin + bottomInset

            val backParams = binding.btnBack.layoutParams as FrameLayout.LayoutParams
            backParams.bottomMargin = totalBottomMargin

            val editParams = binding.btnEdit.layoutParams as FrameLayout.LayoutParams
            editParams.bottomMargin = totalBottomMargin

            insets
        }
    }

    /**
     * Truncates toward zero, e.g. 12 dp at density 2.625 is 31.5, which becomes 31 px.
     */
    private fun Int.dpToPx(): Int {
        return (this * resources.displayMetrics.density).toInt()
    }

    /**
     * Example with totalScrollRange 300: offset -150 gives progress 0.5, so the status bar stays
     * transparent; offset -300 gives 1.0, so it turns white and appBarFullyCollapsed is true. If
     * the range is 0 and the offset is 0, the float division yields NaN, the >= check is false,
     * and both fully flags become true.
     */
    private fun setupAppBarOffsetListener() {
        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val totalScrollRange = appBarLayout.totalScrollRange
            val scrollProgress = abs(verticalOffset).toFloat() / totalScrollRange

            updateStatusBarAppearance(scrollProgress >= 1.0f)

            appBarFullyExpanded = verticalOffset == 0
            appBarFullyCollapsed = abs(verticalOffset) >= totalScrollRange
        })
    }

    /**
     * Called on every offset change, not only when the collapsed state flips, so it reapplies the
     * window settings each time the app bar moves.
     */
    private fun updateStatusBarAppearance(isCollapsed: Boolean) {
        if (isCollapsed) {
            window.statusBarColor = Color.WHITE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else {
            window.statusBarColor = Color.TRANSPARENT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    private fun setupCoverBindings() {
        val cover = binding.coverContainer
        cover.cardCover.setOnClickListener { pickCoverImage() }
        cover.ivCover.setOnClickListener { pickCoverImage() }
        cover.tvCoverPlaceholder.setOnClickListener { pickCoverImage() }
        cover.tvTitle.setOnClickListener { showTitleEditDialog() }
    }

    /**
     * A blank title shows the default placeholder text. An empty coverImage hides the image view
     * and shows the tap-to-add placeholder instead; otherwise Glide loads the URL with 12 dp
     * rounded corners.
     */
    internal fun updateCoverUI(profile: AutobiographyProfile) {
        val cover = binding.coverContainer
        cover.tvTitle.text = profile.title.ifEmpty { "我的一生" }

        if (profile.coverImage.isNotEmpty()) {
            cover.ivCover.visibility = View.VISIBLE
            cover.tvCoverPlaceholder.visibility = View.GONE
            Glide.with(this)
                .load(profile.coverImage)
                .transform(RoundedCorners(12.dpToPx()))
                .into(cover.ivCover)
        } else {
            cover.ivCover.visibility = View.GONE
            cover.tvCoverPlaceholder.visibility = View.VISIBLE
        }

        cover.tvTotalArticles.text = "📝 自传${profile.totalArticles} 篇"
        cover.tvTotalWords.text = "✍️ ${formatWordCount(profile.totalWords)}"
        cover.tvSourceArticles.text = "📄 原文 ${profile.sourceArticles} 篇"
        cover.tvSourceWords.text = "📖 ${formatWordCount(profile.sourceWords)}"
    }

    /**
     * Counts of 10000 and up are shown in units of ten thousand with one decimal, e.g. 12345
     * becomes "1.2万字". Smaller counts are printed as-is, e.g. 9999 becomes "9999 字".
     */
    private fun formatWordCount(count: Int): String {
        return if (count >= 10000) {
            String.format("%.1f万字", count / 10000.0)
        } else {
            "$count 字"
        }
    }

    /**
     * A non-200 code or missing data leaves the current profile and header untouched. Exceptions
     * are only logged, so a failed load shows no message to the user.
     */
    internal fun loadProfile() {
        lifecycleScope.launch {
            try {
                val resp = ApiRepository.getAutobiographyProfile()
                if (resp.code == 200 && resp.data != null) {
                    profile = resp.data!!
                    updateCoverUI(profile)
                }
            } catch (e: Exception) {
                Logger.error("加载自传配置失败: ${e.message}", TAG)
            }
        }
    }

    private fun pickCoverImage() {
        pickImageLauncher.launch("image/*")
    }

    /**
     * Each crop gets a fresh timestamped file in cacheDir. The FileProvider authority is
     * packageName plus ".fileprovider", which must match a provider declared with that authority.
     * UCrop caps the output at 1200×1200 and writes JPEG at quality 90, with free-style cropping
     * enabled.
     */
    private fun launchCoverCrop(sourceUri: Uri) {
        val destFile = File(cacheDir, "cover_crop_${System.currentTimeMillis()}.jpg")
        val destUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", destFile)
        val uCrop = UCrop.of(sourceUri, destUri)
            .withMaxResultSize(1200, 1200)
            .withOptions(UCrop.Options().apply {
                setCompressionFormat(Bitmap.CompressFormat.JPEG)
                setCompressionQuality(90)
                setHideBottomControls(false)
                setFreeStyleCropEnabled(true)
                setToolbarColor(Color.WHITE)
                setStatusBarColor(Color.WHITE)
                setToolbarWidgetColor(Color.BLACK)
                setToolbarTitle("裁剪封面")
            })
        cropLauncher.launch(uCrop.getIntent(this))
    }

    /**
     * Copies the cropped image into a second cache file and uploads that file. The profile and
     * header change only when the server answers 200 with a non-null url; a 200 without a url is
     * reported as a failure. The loading dialog is dismissed in finally on every path.
     */
    private fun handleCoverCropResult(data: Intent?) {
        val resultUri = data?.let { UCrop.getOutput(it) } ?: return
        lifecycleScope.launch {
            try {
                showLoading("上传封面中...")
                val input = contentResolver.openInputStream(resultUri)
                val file = File(cacheDir, "cover_upload_${System.currentTimeMillis()}.jpg")
                input?.use { stream ->
                    FileOutputStream(file).use { output -> stream.copyTo(output) }
                }

                val resp = ApiRepository.uploadAutobiographyCover(file)
                if (resp.code == 200) {
                    val url = resp.data?.url
                    if (url != null) {
                        profile = profile.copy(coverImage = url)
                        updateCoverUI(profile)
                        showToast("封面更新成功")
                    } else {
                        showError(resp, "上传失败")
                    }
                } else {
                    showError(resp, "上传失败")
                }
                file.delete()
            } catch (e: Exception) {
                Logger.error("上传封面失败: ${e.message}", TAG)
                showError(e, "操作失败")
            } finally {
                dismissLoading()
            }
        }
    }

    /**
     * Input is trimmed, then rejected with a toast if it is empty or longer than 100 characters.
     * The AlertDialog button still closes the dialog in those cases, so the user must reopen it to
     * retry. Padding values are raw pixels, not dp.
     */
    private fun showTitleEditDialog() {
        val editText = EditText(this).apply {
            setText(profile.title)
            setPadding(24, 12, 24, 12)
            textSize = 15f
            setBackgroundColor(0xFFF5F5F5.toInt())
        }
        AlertDialog.Builder(this)
            .setTitle("编辑自传标题")
            .setView(editText)
            .setPositiveButton("确定") { _, _ ->
                val newTitle = editText.text.toString().trim()
                if (newTitle.isEmpty()) {
                    showToast("标题不能为空")
                    return@setPositiveButton
                }
                if (newTitle.length > 100) {
                    showToast("标题过长")
                    return@setPositiveButton
                }
                updateTitle(newTitle)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * The local title changes only after the server accepts it, so a failed update leaves the old
     * title shown.
     */
    private fun updateTitle(newTitle: String) {
        lifecycleScope.launch {
            try {
                val resp = ApiRepository.updateAutobiographyProfile(UpdateAutobiographyProfileParams(title = newTitle))
                if (resp.code == 200) {
                    profile = profile.copy(title = newTitle)
                    updateCoverUI(profile)
                    showToast("标题已更新")
                } else {
                    showError(resp, "更新失败")
                }
            } catch (e: Exception) {
                Logger.error("更新自传标题失败: ${e.message}", TAG)
                showError(e, "操作失败")
            }
        }
    }

    /**
     * Each tab owns one AutobiographyListAdapter for the whole activity life. Its click callbacks
     * capture the tab index, so item handling knows which tab it came from. Tab 0 is loaded here
     * directly; the page callback loads any other tab the first time it is selected, and never
     * reloads a tab that already loaded.
     */
    private fun setupViewPager() {
        listAdapters.clear()
        listAdapters.add(AutobiographyListAdapter("autobiography"))
        listAdapters.add(AutobiographyListAdapter("diary"))

        listAdapters.forEachIndexed { index, adapter ->
            adapter.setOnItemClick { item -> handleItemClick(item, index) }
            adapter.setOnItemLongClick { item -> handleItemLongClick(item, index) }
        }

        binding.viewPager.adapter = TabPagerAdapter()
        binding.viewPager.isUserInputEnabled = true
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            val tabView = createTabView(tabs[position], position == 0)
            tab.customView = tabView
        }.attach()
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabStyle(tab, true)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabStyle(tab, false)
            }
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                activeTabIndex = position
                if (!isLoadeds[position]) {
                    loadTabData(position)
                }
            }
        })
        loadTabData(0)
    }

    /**
     * The initial style must match updateTabStyle's selected and unselected styles; position 0 is
     * styled as selected because the pager starts there.
     */
    private fun createTabView(name: String, isSelected: Boolean): TextView {
        return TextView(this).apply {
            layoutParams = android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            )
            text = name
            gravity = Gravity.CENTER
            setPadding(4.dpToPx(), 0, 4.dpToPx(), 0)
            if (isSelected) {
                textSize = 16f
                setTextColor(0xFF333333.toInt())
                typeface = Typeface.DEFAULT_BOLD
            } else {
                textSize = 14f
                setTextColor(0xFF666666.toInt())
                typeface = Typeface.DEFAULT
            }
        }
    }

    /**
     * Tabs without a TextView custom view are skipped.
     */
    private fun updateTabStyle(tab: TabLayout.Tab, selected: Boolean) {
        val view = tab.customView as? TextView ?: return
        if (selected) {
            view.textSize = 16f
            view.setTextColor(0xFF333333.toInt())
            view.typeface = Typeface.DEFAULT_BOLD
        } else {
            view.textSize = 14f
            view.setTextColor(0xFF666666.toInt())
            view.typeface = Typeface.DEFAULT
        }
    }

    /**
     * The page number is read before the request starts, so each response is handled for the page
     * it asked for. The full-screen spinner appears only for a first-page or refresh load on an
     * empty list; later pages load without it. A call made while the tab is already loading
     * returns at once, so a refresh issued during another load is dropped for that tab.
     */
    internal fun loadTabData(tabIndex: Int, refresh: Boolean = false) {
        if (isLoadings[tabIndex]) return
        isLoadings[tabIndex] = true

        val type = tabTypes[tabIndex]
        val page = pages[tabIndex]

        if ((refresh || page == 1) && listAdapters[tabIndex].itemCount == 0) {
            pendingLoadingTabs.add(tabIndex)
            loadingViews[tabIndex]?.visibility = View.VISIBLE
            emptyViews[tabIndex]?.visibility = View.GONE
        }

        lifecycleScope.launch {
            try {
                val resp = ApiRepository.getAutobiographyList(type, page = page, limit = pageSize)
                if (resp.code == 200) {
                    val items = resp.data?.list.orEmpty()
                    if (refresh || page == 1) {
                        listAdapters[tabIndex].setItems(items)
                    } else {
                        listAdapters[tabIndex].addItems(items)
                    }
                    // A full page means more may follow: with pageSize 15, 15 items keep hasMore
                    // true, while 14 items set it false and stop loadMore.
                    hasMores[tabIndex] = items.size >= pageSize
                    isLoadeds[tabIndex] = true
                    emptyViews[tabIndex]?.visibility =
                        if (listAdapters[tabIndex].itemCount == 0) View.VISIBLE else View.GONE
                } else {
                    // Rolls the counter back only if nothing has reset it meanwhile. Example:
                    // loadMore moves pages to 3, a refresh then resets it to 1, and the page-3
                    // request fails; 1 ≠ 3, so the counter stays at 1.
                    if (page > 1 && pages[tabIndex] == page) pages[tabIndex] = page - 1
                    showError(resp, "加载失败")
                }
            } catch (e: Exception) {
                if (page > 1 && pages[tabIndex] == page) pages[tabIndex] = page - 1
                Logger.error("加载列表失败: ${e.message}", TAG)
            } finally {
                // Runs on success and on failure alike. It clears the loading flag and the pending
                // spinner, hides the spinner and stops the pull-to-refresh indicator, whichever of
                // these is bound.
                isLoadings[tabIndex] = false
                pendingLoadingTabs.remove(tabIndex)
                loadingViews[tabIndex]?.visibility = View.GONE
                pullRefreshes[tabIndex]?.setRefreshing(false)
            }
        }
    }

    /**
     * The page counter is advanced before loading. A failed request rolls it back, so a retry
     * after an error asks for the same page again.
     */
    internal fun loadMore(tabIndex: Int) {
        if (!hasMores[tabIndex] || isLoadings[tabIndex]) return
        pages[tabIndex]++
        loadTabData(tabIndex)
    }

    /**
     * Diary items open by their own id. Autobiography items open their linked article when
     * articleId is positive, and otherwise fall back to the item's id.
     */
    private fun handleItemClick(item: AutobiographyListItem, tabIndex: Int) {
        if (tabTypes[tabIndex] == "diary") {
            DiaryDetailActivity.start(this, item.id)
        } else {
            val articleId = if (item.articleId > 0) item.articleId else item.id
            ArticleDetailActivity.start(this, articleId)
        }
    }

    /**
     * Both branches only open the confirmation modal; the delete itself runs from the stored
     * action when the user confirms.
     */
    private fun handleItemLongClick(item: AutobiographyListItem, tabIndex: Int) {
        val type = tabTypes[tabIndex]
        if (type == "diary") {
            showDeleteModal(
                title = "删除原文",
                content = "确定要删除这条原文吗？删除后会同步删除对应的自传。",
                onConfirm = { deleteDiaryItem(item) }
            )
        } else {
            showDeleteModal(
                title = "删除自传",
                content = "确定要删除这条自传吗？删除后会同步删除对应的原文。",
                onConfirm = { deleteAutobiographyItem(item) }
            )
        }
    }

    /**
     * Tapping the dimmed overlay or Cancel only hides the modal. The stored action stays set but
     * is never invoked, and the next showDeleteModal overwrites it.
     */
    private fun setupDeleteModal() {
        binding.deleteOverlay.setOnClickListener { hideDeleteModal() }

        binding.btnCancel.applyButtonFeedback {
            hideDeleteModal()
        }

        // The modal is hidden before the action runs, and the action is cleared afterwards so a
        // later confirm cannot repeat the same delete.
        binding.btnDelete.applyButtonFeedback {
            hideDeleteModal()
            pendingDeleteAction?.invoke()
            pendingDeleteAction = null
        }
    }

    /**
     * Consumes every touch itself, so a normal click listener would never fire. onClick runs only
     * when the release animation ends on ACTION_UP, and only if the finger is lifted inside the
     * button.
     */
    private fun View.applyButtonFeedback(onClick: () -> Unit) {
        setOnTouchListener { v, event ->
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
                    // Coordinates are relative to the button. Example: on a 200 px wide button, a
                    // release at x = 210 counts as outside, so the scale animation still plays but
                    // onClick is skipped.
                    val inside = event.x >= 0 && event.x <= v.width && event.y >= 0 && event.y <= v.height
                    v.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(120)
                        .setInterpolator(DecelerateInterpolator())
                        .withEndAction { if (inside) onClick() }
                        .start()
                }
                // A cancelled gesture only restores the scale and never calls onClick.
                MotionEvent.ACTION_CANCEL -> {
                    v.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(120)
                        .setInterpolator(DecelerateInterpolator())
                        .start()
                }
            }
            true
        }
    }

    /**
     * The overlay and card start from alpha 0 and 0.85 scale, then animate to full over 280 ms.
     * The floating buttons drop to elevation 0 so they stop drawing above the overlay while it is
     * shown.
     */
    private fun showDeleteModal(title: String, content: String, onConfirm: () -> Unit) {
        pendingDeleteAction = onConfirm
        binding.tvDeleteTitle.text = title
        binding.tvDeleteContent.text = content

        binding.deleteOverlay.visibility = View.VISIBLE
        binding.deleteOverlay.alpha = 0f
        binding.deleteCard.scaleX = 0.85f
        binding.deleteCard.scaleY = 0.85f

        binding.deleteOverlay.animate()
            .alpha(1f)
            .setDuration(280)
            .setInterpolator(DecelerateInterpolator())
            .start()

        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.deleteCard, "scaleX", 0.85f, 1f),
                ObjectAnimator.ofFloat(binding.deleteCard, "scaleY", 0.85f, 1f)
            )
            duration = 280
            interpolator = DecelerateInterpolator()
            start()
        }

        binding.btnBack.elevation = 0f
        binding.btnEdit.elevation = 0f
    }

    /**
     * After the fade ends, the overlay is made GONE and its alpha is reset to 1. The buttons get
     * back an 8 dp elevation, converted to pixels with the display density.
     */
    private fun hideDeleteModal() {
        binding.deleteOverlay.animate()
            .alpha(0f)
            .setDuration(200)
            .withEndAction {
                binding.deleteOverlay.visibility = View.GONE
                binding.deleteOverlay.alpha = 1f
            }
            .start()

        val density = resources.displayMetrics.density
        binding.btnBack.elevation = 8f * density
        binding.btnEdit.elevation = 8f * density
    }

    /**
     * On success the header counts are reloaded, and both tabs are reset to page 1 and refreshed,
     * not only the diary tab, since the confirmation says the matching autobiography is removed as
     * well.
     */
    internal fun deleteDiaryItem(item: AutobiographyListItem) {
        lifecycleScope.launch {
            try {
                val resp = ApiRepository.deleteDiary(item.id)
                if (resp.code == 200) {
                    showToast("删除成功")
                    loadProfile()
                    for (index in tabTypes.indices) {
                        pages[index] = 1
                        hasMores[index] = true
                        loadTabData(index, true)
                    }
                } else {
                    showError(resp, "删除失败")
                }
            } catch (e: Exception) {
                Logger.error("删除原文失败: ${e.message}", TAG)
                showError(e, "操作失败")
            }
        }
    }

    /**
     * An item without a positive firstFragmentId cannot be deleted. The toast is shown and no
     * request is sent. Otherwise the fragment is sent with the "delete" action, and success
     * refreshes both tabs like a diary delete.
     */
    internal fun deleteAutobiographyItem(item: AutobiographyListItem) {
        val firstFragmentId = item.firstFragmentId
        if (firstFragmentId <= 0) {
            showToast("无法获取片段信息")
            return
        }
        lifecycleScope.launch {
            try {
                val resp = ApiRepository.deleteArticleFragment(ApproveFragmentParams(firstFragmentId, "delete"))
                if (resp.code == 200) {
                    showToast("删除成功")
                    loadProfile()
                    for (index in tabTypes.indices) {
                        pages[index] = 1
                        hasMores[index] = true
                        loadTabData(index, true)
                    }
                } else {
                    showError(resp, "删除失败")
                }
            } catch (e: Exception) {
                Logger.error("删除自传失败: ${e.message}", TAG)
                showError(e, "操作失败")
            }
        }
    }

    private fun setupFloatingButtons() {
        binding.btnBack.setOnClickListener { finish() }
        // The editor is opened with subType "autobiography". This screen does not wait for a
        // result from it; any refresh comes through the EventBus collector.
        binding.btnEdit.setOnClickListener {
            val intent = Intent(this, DiaryEditActivity::class.java)
            intent.putExtra("subType", "autobiography")
            startActivity(intent)
        }
    }

    /**
     * The collector runs only while the activity is at least STARTED. It is cancelled on stop and
     * started again on the next start. Each event reloads the profile and resets both tabs to page
     * 1.
     */
    override fun setupEventListeners() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Reload the cover and lists whenever content changes elsewhere
                EventBus.events.collect {
                    loadProfile()
                    for (index in tabTypes.indices) {
                        pages[index] = 1
                        hasMores[index] = true
                        loadTabData(index, true)
                    }
                }
            }
        }
    }

    /**
     * Builds each tab page in code: a FrameLayout holding a PullRefreshLayout, which contains the
     * list and the empty state, with a loading overlay on top. It publishes the bound views into
     * the activity's per-tab arrays for loadTabData to use.
     */
    inner class TabPagerAdapter : RecyclerView.Adapter<TabPagerAdapter.TabViewHolder>() {

        inner class TabViewHolder(
            val container: FrameLayout,
            val pullRefresh: PullRefreshLayout,
            val recyclerView: RecyclerView,
            val emptyView: View,
            val loadingView: View
        ) : RecyclerView.ViewHolder(container)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
            val ctx = parent.context
            val density = ctx.resources.displayMetrics.density

            val container = FrameLayout(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            val pullRefresh = PullRefreshLayout(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                setBackgroundColor(Color.parseColor("#F5F7F9"))
            }

            val recyclerView = RecyclerView(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                layoutManager = LinearLayoutManager(ctx)
                clipToPadding = false
                setBackgroundColor(Color.parseColor("#F5F7F9"))
                overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                // clipToPadding is false, so rows draw into the 80 dp bottom padding while the
                // last row can still scroll up clear of the floating buttons.
                setPadding(0, 0, 0, (80 * density).toInt())
            }

            val emptyLayout = LinearLayout(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                setPadding(0, (120 * density).toInt(), 0, 0)
                visibility = View.GONE
            }
            emptyLayout.addView(TextView(ctx).apply {
                text = "📝"
                textSize = 40f
                alpha = 0.2f
                gravity = Gravity.CENTER
            })
            emptyLayout.addView(TextView(ctx).apply {
                text = "暂无日记"
                textSize = 14f
                setTextColor(0xFFB7B5B5.toInt())
                gravity = Gravity.CENTER
                setPadding(0, (12 * density).toInt(), 0, 0)
            })

            pullRefresh.addView(recyclerView)
            pullRefresh.addView(emptyLayout)

            val loadingLayout = LinearLayout(ctx).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                setPadding(0, (120 * density).toInt(), 0, 0)
                visibility = View.GONE
            }
            loadingLayout.addView(ProgressBar(ctx))
            loadingLayout.addView(TextView(ctx).apply {
                text = "加载中..."
                textSize = 13f
                setTextColor(0xFF999999.toInt())
                gravity = Gravity.CENTER
                setPadding(0, (8 * density).toInt(), 0, 0)
            })

            container.addView(pullRefresh)
            container.addView(loadingLayout)
            return TabViewHolder(container, pullRefresh, recyclerView, emptyLayout, loadingLayout)
        }

        /**
         * Pages are bound after loadTabData may already have run, so the stored views are
         * refreshed here and the spinner or empty state is restored from the shared state.
         */
        override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
            pullRefreshes[position] = holder.pullRefresh
            emptyViews[position] = holder.emptyView
            loadingViews[position] = holder.loadingView

            // loadTabData may have asked for the spinner before this page was bound.
            // pendingLoadingTabs carries that request so a freshly bound page shows the spinner
            // instead of an empty state; a tab that loaded with no rows before it was bound shows
            // its empty state.
            if (pendingLoadingTabs.contains(position)) {
                holder.loadingView.visibility = View.VISIBLE
                holder.emptyView.visibility = View.GONE
            } else if (isLoadeds[position] && listAdapters[position].itemCount == 0) {
                holder.emptyView.visibility = View.VISIBLE
            }

            val rv = holder.recyclerView
            rv.adapter = listAdapters[position]
            // Let the app bar take the drag until it is fully collapsed / expanded
            holder.pullRefresh.canParentConsumeUp = { !appBarFullyCollapsed }
            holder.pullRefresh.canParentConsumeDown = { !appBarFullyExpanded }
            // A pull resets the tab to page 1 with more pages allowed, then reloads with refresh =
            // true so setItems replaces the list.
            holder.pullRefresh.setOnRefreshListener {
                pages[position] = 1
                hasMores[position] = true
                loadTabData(position, true)
            }

            // A scroll listener is added on each bind. It reacts only to downward scrolls. It asks
            // for more rows once the last visible row is within 3 of the end, e.g. with 15 rows it
            // triggers when row 12 becomes visible. loadMore ignores the request while loading or
            // when no more pages exist.
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (dy <= 0) return
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 3) {
                        loadMore(position)
                    }
                }
            })
        }

        /**
         * bindingAdapterPosition can be NO_POSITION (-1) for a detached holder, and then the slots
         * are left alone. Clearing the RecyclerView's adapter detaches the tab's long-lived list
         * adapter so a later bind can attach it to another holder's list.
         */
        override fun onViewRecycled(holder: TabViewHolder) {
            super.onViewRecycled(holder)
            val position = holder.bindingAdapterPosition
            if (position >= 0) {
                pullRefreshes[position] = null
                emptyViews[position] = null
                loadingViews[position] = null
            }
            holder.recyclerView.adapter = null
        }

        /**
         * Always 2, which matches the size of every per-tab array above.
         */
        override fun getItemCount() = tabs.size
    }
}
