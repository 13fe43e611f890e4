/*
 * Shows the locally stored diary drafts in three swipeable tabs and lets the user select, upload,
 * delete or clear them. Each tab's drafts are read as a JSON array from StorageManager, parsed
 * with Gson, sorted newest first, wrapped as DraftUIItem and submitted to that tab's DraftAdapter
 * as a copied list. Selection lives in the three mutable lists, whose indexes match tabs, adapters
 * and the ViewPager2 pages; after each change the lists are resubmitted and updateActionBarUI
 * recomputes the bottom bar for the current page. Upload, delete and clear go through one
 * in-layout confirm dialog that records pendingAction, and on confirm the chosen action runs.
 * Delete, clear and any upload with at least one success write the remaining drafts back to
 * storage and reload that tab from storage.
 */
package com.vellevex.user.ui.offline

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.vellevex.user.R
import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.common.widget.OverScrollLayout
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.DiaryCreateParams
import com.vellevex.user.data.model.OfflineDiaryItem
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityOfflineBinding
import com.vellevex.user.ui.common.BaseActivity
import com.vellevex.user.ui.diary.DiaryEditActivity
import com.vellevex.user.ui.fundiary.FunEditActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 草稿箱 Activity (离线日记页)
 * 
 * 功能：
 * - 标签页切换（自传日记 / 私密日记 / 趣味日记）
 * - 草稿列表展示、选择、上传、删除
 * - 确认对话框（上传/删除/清空）
 * - 空状态展示
 * - EventBus 监听草稿变更事件，自动刷新
 */
class OfflineActivity : BaseActivity() {

    /**
     * Assigned first in onCreate; every setup, load and UI method reads views through it, so none
     * of them may run before that assignment.
     */
    private lateinit var binding: ActivityOfflineBinding

    override val pageName: String = "OfflinePage"

    /**
     * Tag passed to every Logger call in this class; it is internal, so code elsewhere in the
     * module can reach it too.
     */
    internal val TAG = "OfflinePage"

    // ===== 状态 =====
    private var isVip: Boolean = false

    // 各标签页草稿列表
    private val autobiographyDrafts = mutableListOf<DraftUIItem>()
    /**
     * Tab index 1; read and written under the base storage key "offlineDiaries".
     */
    private val privateDrafts = mutableListOf<DraftUIItem>()
    /**
     * Tab index 2; read and written under the base storage key "funDraftDiaries". getCurrentDrafts
     * also falls back to this list for any other page index.
     */
    private val funDrafts = mutableListOf<DraftUIItem>()

    // 适配器
    private val adapters = mutableListOf<DraftAdapter>()

    // 确认弹窗类型
    private var pendingAction: String = ""  // "upload", "delete", "clear"

    // EventBus 监听器是否已添加
    private var diaryListenerAdded = false

    // 标签
    private val tabs = listOf("自传日记", "私密日记", "趣味日记")
    private val tabKeys = listOf("autobiography", "private", "fun")

    /**
     * Shared by parseDrafts, saveDrafts and deleteDraftById, so drafts are written in the same
     * shape they are read.
     */
    private val gson = Gson()

    /**
     * Resolved through StorageManager.getInstance() on each access instead of being held in a
     * field.
     */
    private val storage: StorageManager
        get() = StorageManager.getInstance()

    // ===== 生命周期 =====
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOfflineBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must follow setContentView, because it sizes the status bar spacer and installs the
        // inset listener on views from the binding.
        setupImmersiveStatusBar()
        // Must run before loadAllDrafts. The loaders submit through adapters.getOrNull(index), so
        // with an empty adapters list they would fill the in-memory lists but show nothing.
        setupViewPager()
        setupActionBar()
        setupBackButton()

        // 检查 VIP
        isVip = storage.isVip()

        // 加载草稿
        loadAllDrafts()
        // Runs after loading, so the select-all state and the upload and delete counts reflect the
        // lists just read.
        updateActionBarUI()

        // 监听草稿变更事件（发布日记后自动删除草稿）— 全局事件监听
        if (!diaryListenerAdded) {
            // Both collectors are launched in lifecycleScope, so they are cancelled with the
            // activity. A new handler object, given this activity, is built for every event the
            // lambda receives.
            lifecycleScope.launch {
                // Event 10003 (a diary or article was saved somewhere) reloads all three tabs.
                EventBus.onEvent(EventId.DIARY_UPDATED) { data -> RefreshDraftsHandler(this@OfflineActivity)(data) }
            }
            lifecycleScope.launch {
                // Event 10007 carries the "draftId" of a draft whose content was published; that
                // draft is removed from whichever list holds it.
                EventBus.onEvent(EventId.DRAFT_DELETE_REQUIRED) { data -> DeleteDraftHandler(this@OfflineActivity)(data) }
            }
            // Set after both collectors have been launched, so this block runs at most once for
            // this instance.
            diaryListenerAdded = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to the page, for example after an edit screen saved a draft.
        // Because each DraftUIItem is rebuilt from storage, any selection held before leaving is
        // replaced. On first start this follows the load in onCreate, so storage is read twice.
        loadAllDrafts()
        updateActionBarUI()
    }

    /**
     * Lets the content draw behind the status and navigation bars, then compensates: the spacer
     * takes the status bar height, and the back button's bottom margin grows by the navigation bar
     * inset.
     */
    @Suppress("DEPRECATION")
    private fun setupImmersiveStatusBar() {
        window.apply {
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.TRANSPARENT
            // These flags lay the root view out under both system bars. Without the spacer and
            // inset listener below, the top content and the back button would sit under the bars.
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            // Dark status bar icons are requested through the insets controller from API 30 and
            // through the light-status-bar flag on API 23 to 29. Below API 23 icon colour is left
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val controller = WindowInsetsControllerCompat(window, decorView)
                controller.isAppearanceLightStatusBars = true
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }

        val statusBarHeight = getStatusBarHeight()
        binding.viewStatusBarSpacer.apply {
            // Reassigns layoutParams rather than only changing height, so the spacer's new height
            // is applied.
            layoutParams = layoutParams.apply { height = statusBarHeight }
        }

        // A 20dp base margin in pixels. For example, with density 3 it is 60px, and a 48px
        // navigation bar inset gives a bottomMargin of 108px.
        val originalBottomMargin = (20 * resources.displayMetrics.density).toInt()
        // Adds the navigation bar inset to the fixed base each time insets arrive, so repeated
        // dispatches do not accumulate. The insets are returned unconsumed for other views.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val lp = binding.btnBack.layoutParams as FrameLayout.LayoutParams
            lp.bottomMargin = originalBottomMargin + navInsets.bottom
            insets
        }
    }

    // ===== 标签页 ViewPager2 =====
    @Suppress("UNCHECKED_CAST")
    private fun setupViewPager() {
        // 为每个标签创建对应的 Adapter
        adapters.clear()
        
        // 自传日记标签
        adapters.add(DraftAdapter(
            tabType = "autobiography",
            onItemClick = { item -> openAutobiographyDraft(item) },
            onItemSelect = { index -> toggleSelect(0, index) }
        ))
        
        // 私密日记标签
        val privateAdapter = DraftAdapter(
            tabType = "private",
            onItemClick = { item -> openPrivateDraft(item) },
            onItemSelect = { index -> toggleSelect(1, index) }
        )
        // Only the private tab sets emptyMessage; the other two keep whatever DraftAdapter uses by
        // default. Adapters are added in tab order, because the loaders, toggleSelect and
        // DraftPagerAdapter address them by index 0, 1 and 2.
        privateAdapter.emptyMessage = "暂无草稿"
        adapters.add(privateAdapter)
        
        // 趣味日记标签
        adapters.add(DraftAdapter(
            tabType = "fun",
            onItemClick = { item -> openFunDraft(item) },
            onItemSelect = { index -> toggleSelect(2, index) }
        ))

        // One page per tab, and each page's RecyclerView is given adapters[position].
        binding.viewPager.adapter = DraftPagerAdapter()
        binding.viewPager.isUserInputEnabled = true
        // Keeps the neighbouring page built and bound while the current one is shown.
        binding.viewPager.offscreenPageLimit = 1

        // TabLayout 关联 ViewPager2
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            val customView = createTabView(tabs[position], position == 0)
            tab.customView = customView
        }.attach()

        // 设置 Tab 切换监听
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabStyle(tab, true)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabStyle(tab, false)
            }
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // ViewPager2 页面切换监听，更新操作栏
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Counts and select-all state are per tab, so the bottom bar is recomputed whenever
            // the visible page changes.
            override fun onPageSelected(position: Int) {
                updateActionBarUI()
            }
        })
    }

    /**
     * Builds a tab's TextView with the same two sizes, colours and typefaces that updateTabStyle
     * applies. The two must be changed together.
     */
    @Suppress("UNCHECKED_CAST")
    private fun createTabView(name: String, isSelected: Boolean): TextView {
        return TextView(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            text = name
            gravity = Gravity.CENTER
            
            if (isSelected) {
                setTextSize(16f)
                setTextColor(0xFF333333.toInt())
                typeface = Typeface.DEFAULT_BOLD
            } else {
                setTextSize(14f)
                setTextColor(0xFF666666.toInt())
                typeface = Typeface.DEFAULT
            }
        }
    }

    private fun updateTabStyle(tab: TabLayout.Tab, isSelected: Boolean) {
        // Tabs whose custom view is not a TextView are left unchanged.
        val textView = tab.customView as? TextView ?: return
        if (isSelected) {
            textView.setTextSize(16f)
            textView.setTextColor(0xFF333333.toInt())
            textView.typeface = Typeface.DEFAULT_BOLD
        } else {
            textView.setTextSize(14f)
            textView.setTextColor(0xFF666666.toInt())
            textView.typeface = Typeface.DEFAULT
        }
    }

    // ===== 底部操作栏 =====
    private fun setupActionBar() {
        // 全选
        binding.layoutSelectAll.setOnClickListener { toggleSelectAll() }

        // 上传
        binding.layoutUpload.setOnClickListener { uploadSelected() }

        // 删除/清空
        binding.layoutDelete.setOnClickListener {
            // One button with two roles: with at least one draft selected in the current tab it
            // deletes the selection, otherwise it offers to clear the whole tab.
            if (getSelectedCount() > 0) {
                deleteSelected()
            } else {
                clearAll()
            }
        }
    }

    /**
     * 更新底部操作栏 UI（选中数量、全选状态）
     */
    internal fun updateActionBarUI() {
        val drafts = getCurrentDrafts()
        val selected = getSelectedCount()
        // An empty tab counts as not all selected. It therefore shows the unchecked box and the
        // "全选" label, and its delete button reads "清空".
        val allSelected = drafts.isNotEmpty() && drafts.all { it.selected }

        // 全选复选框
        if (allSelected) {
            binding.checkSelectAll.setBackgroundResource(R.drawable.bg_checkbox_checked)
            binding.tvSelectAllLabel.text = "取消全选"
            // The check mark is added only when the box has no child, so repeated calls do not
            // stack marks. The unchecked branch removes it.
            if (binding.checkSelectAll.childCount == 0) {
                val check = TextView(this).apply {
                    text = "✓"; setTextColor(Color.WHITE)
                    setTextSize(12f)
                }
                binding.checkSelectAll.addView(check, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply { gravity = Gravity.CENTER })
            }
        } else {
            binding.checkSelectAll.setBackgroundResource(R.drawable.bg_checkbox_unchecked)
            binding.tvSelectAllLabel.text = "全选"
            binding.checkSelectAll.removeAllViews()
        }

        // 上传按钮
        binding.tvUploadLabel.text = if (selected > 0) "上传($selected)" else "上传"

        // 删除/清空按钮
        binding.tvDeleteLabel.text = if (selected > 0) "删除($selected)" else "清空"
    }

    /**
     * Returns the live list for the visible page, not a copy. Callers that assign into it change
     * the activity's state directly.
     */
    private fun getCurrentDrafts(): MutableList<DraftUIItem> {
        return when (binding.viewPager.currentItem) {
            0 -> autobiographyDrafts
            1 -> privateDrafts
            2 -> funDrafts
            else -> funDrafts
        }
    }

    private fun getSelectedCount(): Int {
        return getCurrentDrafts().count { it.selected }
    }

    // ===== 数据加载 =====

    /**
     * 加载所有草稿
     */
    internal fun loadAllDrafts() {
        // Each loader catches its own errors, so a failure in one tab still lets the other two
        // load.
        loadAutobiographyDrafts()
        loadPrivateDrafts()
        loadFunDrafts()
    }

    private fun loadAutobiographyDrafts() {
        try {
            // The real storage key is derived from the base name through getDraftKey. saveDrafts
            // and deleteDraftById use the same base names, so the three must stay identical.
            val key = storage.getDraftKey("autobiographyDraftDiaries")
            val jsonStr = storage.getString(key)
            val list = parseDrafts(jsonStr)
            // 按 createTime 降序
            list.sortByDescending { it.createTime }
            autobiographyDrafts.clear()
            autobiographyDrafts.addAll(list.map { DraftUIItem(it) })
            // 更新适配器
            adapters.getOrNull(0)?.submitList(autobiographyDrafts.toList())
        } catch (e: Exception) {
            // On failure the tab is emptied in memory and in its adapter. Nothing is written back
            // to storage, so the stored JSON stays as it was.
            Logger.error("加载自传草稿失败: ${e.message}", TAG)
            autobiographyDrafts.clear()
            adapters.getOrNull(0)?.submitList(emptyList<DraftUIItem>())
        }
    }

    /**
     * Same flow as loadAutobiographyDrafts, for tab 1 and base key "offlineDiaries".
     */
    private fun loadPrivateDrafts() {
        try {
            val key = storage.getDraftKey("offlineDiaries")
            val jsonStr = storage.getString(key)
            val list = parseDrafts(jsonStr)
            list.sortByDescending { it.createTime }
            privateDrafts.clear()
            privateDrafts.addAll(list.map { DraftUIItem(it) })
            // 更新适配器
            adapters.getOrNull(1)?.submitList(privateDrafts.toList())
        } catch (e: Exception) {
            Logger.error("加载私密草稿失败: ${e.message}", TAG)
            privateDrafts.clear()
            adapters.getOrNull(1)?.submitList(emptyList<DraftUIItem>())
        }
    }

    /**
     * Same flow as loadAutobiographyDrafts, for tab 2 and base key "funDraftDiaries".
     */
    private fun loadFunDrafts() {
        try {
            val key = storage.getDraftKey("funDraftDiaries")
            val jsonStr = storage.getString(key)
            val list = parseDrafts(jsonStr)
            list.sortByDescending { it.createTime }
            funDrafts.clear()
            funDrafts.addAll(list.map { DraftUIItem(it) })
            // 更新适配器
            adapters.getOrNull(2)?.submitList(funDrafts.toList())
        } catch (e: Exception) {
            Logger.error("加载共记草稿失败: ${e.message}", TAG)
            funDrafts.clear()
            adapters.getOrNull(2)?.submitList(emptyList<DraftUIItem>())
        }
    }

    /**
     * Three cases give an empty list. An empty string returns one before Gson is called. The JSON
     * literal null makes fromJson return null, which falls to the elvis branch. Malformed JSON is
     * logged and caught here, so the loaders' own catch blocks do not see it.
     */
    private fun parseDrafts(jsonStr: String): MutableList<OfflineDiaryItem> {
        if (jsonStr.isEmpty()) return mutableListOf()
        return try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // OfflineDiaryItem objects instead of plain maps.
            val type = object : TypeToken<MutableList<OfflineDiaryItem>>() {}.type
            gson.fromJson<MutableList<OfflineDiaryItem>>(jsonStr, type)?.toMutableList() ?: mutableListOf()
        } catch (e: Exception) {
            Logger.error("解析草稿JSON失败: ${e.message}", TAG)
            mutableListOf()
        }
    }

    // ===== 选择逻辑 =====

    private fun toggleSelect(tabIndex: Int, pos: Int) {
        // Any tabIndex other than 0 or 1 selects the fun list.
        val drafts = when (tabIndex) {
            0 -> autobiographyDrafts
            1 -> privateDrafts
            else -> funDrafts
        }
        // Positions outside the list are ignored, for example a click reported for a row after the
        // list has shrunk.
        if (pos in drafts.indices) {
            // The item is replaced by a copy instead of being mutated. The list submitted earlier
            // therefore still holds the old item, and old and new can be told apart.
            drafts[pos] = drafts[pos].copy(selected = !drafts[pos].selected)
            // 同步更新适配器数据（触发差分更新）
            adapters[tabIndex].submitList(drafts.toList())
            updateActionBarUI()
        }
    }

    /**
     * Inverts select-all for the visible tab. If every draft is selected, all are cleared;
     * otherwise all are selected. With three drafts of which one is selected, all three become
     * selected. On an empty tab the loop does nothing.
     */
    private fun toggleSelectAll() {
        val tabIndex = binding.viewPager.currentItem
        val drafts = getCurrentDrafts()
        val allSelected = drafts.isNotEmpty() && drafts.all { it.selected }
        val newState = !allSelected
        for (i in drafts.indices) {
            drafts[i] = drafts[i].copy(selected = newState)
        }
        // 同步更新适配器数据
        adapters[tabIndex].submitList(drafts.toList())
        updateActionBarUI()
    }

    // ===== 操作（上传/删除/清空）=====

    /**
     * 上传选中的草稿
     */
    private fun uploadSelected() {
        // Checked before looking at the selection, so a user without VIP gets this message even
        // with nothing selected.
        if (!isVip) {
            showToast("VIP 专享功能，开通会员即可上传草稿到云端")
            return
        }

        // Only the visible tab's selection is considered. Selections left on other tabs are
        // neither uploaded nor counted.
        val selected = getCurrentDrafts().filter { it.selected }
        if (selected.isEmpty()) {
            showToast("请先选择要上传的草稿")
            return
        }

        // 校验：情绪类草稿必须有心情，共记类草稿必须有话题
        val invalidDrafts = selected.filter { draft ->
            val data = draft.data
            // Emotion drafts need a mood and challenge drafts need a topic title. Drafts with any
            // other funType, including null, pass.
            when (data.funType) {
                "emotion" -> data.mood.isNullOrEmpty()
                "challenge" -> data.challengeTopicTitle.isNullOrEmpty()
                else -> false
            }
        }
        if (invalidDrafts.isNotEmpty()) {
            // Types are listed once each. For two emotion drafts without mood and one challenge
            // draft without a topic, the message reports 3 drafts labelled "情绪日记、共记日记".
            val typeNames = invalidDrafts.map { it.data.funType }.distinct()
            val typeLabel = typeNames.joinToString("、") { type ->
                when (type) {
                    "emotion" -> "情绪日记"
                    "challenge" -> "共记日记"
                    else -> type ?: ""
                }
            }
            showToast("选中的草稿中有 ${invalidDrafts.size} 篇${typeLabel}缺少必填信息，请编辑完善后再上传")
            return
        }

        // 显示确认弹窗
        val tabLabel = tabs[binding.viewPager.currentItem]
        // Only records the "upload" action. The drafts are re-read from the current tab when the
        // user confirms.
        showConfirmDialog("☁️", "确认上传", "确定上传选中的 ${selected.size} 篇${tabLabel}草稿吗？", "上传", false, "upload")
    }

    /**
     * 上传内容中引用的本地图片，并把对应 src 替换为上传后的地址
     */
    private suspend fun uploadDraftImages(content: String): String {
        val localSrcRegex = Regex("""<img[^>]*src=['"]([^'"]*file://[^'"]*)['"][^>]*>""", RegexOption.IGNORE_CASE)
        // distinct means an image referenced several times is uploaded once. The replace further
        // down rewrites every occurrence of it.
        val localSrcs = localSrcRegex.findAll(content)
            .map { it.groupValues[1] }
            .filter { it.isNotEmpty() }
            .distinct()
            .toList()

        // Without local images the content comes back unchanged, and no toast or upload happens.
        if (localSrcs.isEmpty()) return content

        // Switches to the main thread so the toast is shown from the UI thread whatever dispatcher
        // calls this.
        withContext(Dispatchers.Main) { showToast("正在上传 ${localSrcs.size} 张图片...") }

        var patchedContent = content
        for (src in localSrcs) {
            val cleanPath = src.replace(Regex("^file:+"), "")
            val file = File(cleanPath)
            // A missing file is skipped with a warning, and its local src stays in the content.
            if (!file.exists()) {
                Logger.warn("草稿图片文件不存在: $cleanPath", TAG)
                continue
            }
            val response = ApiRepository.uploadImage(file)
            val data = response.data
            // Success needs both code 200 and a non-null data. Anything else throws, which ends
            // this draft's upload. doUploadSelected's per-draft catch then counts the draft as
            // failed.
            if (response.code == 200 && data != null) {
                val escapedSrc = Regex.escape(src)
                // The src is escaped so it matches literally. The pattern allows spaces inside
                // either quote style, and the replacement always writes double quotes with the
                // returned url.
                val pattern = Regex("""src=['"]\s*$escapedSrc\s*['"]""", RegexOption.IGNORE_CASE)
                patchedContent = pattern.replace(patchedContent, "src=\"${data.url}\"")
            } else {
                throw Exception("图片上传失败: $src")
            }
        }
        return patchedContent
    }

    /**
     * 执行上传
     *
     * 趣味日记类型走对应的文章接口（createEmotion / createLove / createCapsule / createChallenge / createArticle），
     * 其余走 createDiary
     */
    private fun doUploadSelected(selected: List<DraftUIItem>) {
        // Drafts whose category is one of these go to the article endpoints, and all others go to
        // createDiary. The type is taken from category here, not from funType.
        val articleAPITypes = setOf("emotion", "love", "challenge", "capsule", "life")
        // Captured before the coroutine starts, so removing uploaded drafts afterwards targets the
        // tab where the upload began, even if the user swipes meanwhile.
        val uploadTab = binding.viewPager.currentItem

        lifecycleScope.launch {
            var successCount = 0
            var failCount = 0
            val uploadedDraftIds = mutableSetOf<String>()
            val errorDetails = mutableListOf<String>()

            // The loading indicator stays up for the whole sequential loop and is dismissed once
            // after it.
            showLoading("上传中...")

            for (draft in selected) {
                val d = draft.data
                // An empty category becomes "private_1". That value is not in articleAPITypes, so
                // such drafts go to createDiary.
                val funType = d.category.ifEmpty { "private_1" }

                try {
                    val rawContent = d.content
                    val uploadedContent = if (rawContent.contains("file://")) {
                        uploadDraftImages(rawContent)
                    } else {
                        rawContent
                    }

                    val imgMatch = Regex("""<img[^>]*src=['"]([^'"]*)['"]""").find(uploadedContent)
                    // The thumbnail is the first img src after replacement, or an empty string
                    // when there is no image. An empty value is dropped again from the article
                    // params.
                    val thumbnailUrl = imgMatch?.groupValues?.getOrNull(1)?.trim() ?: ""

                    // A numeric visibleMode is used as stored. Gson reads untyped numbers as
                    // Double, so 2.0 becomes 2. Any other value, null included, falls back to
                    // isPublic: 1 gives 1, anything else gives 4.
                    val visibleMode: Int = when (d.visibleMode) {
                        is Number -> d.visibleMode.toInt()
                        else -> if (d.isPublic == 1) 1 else 4
                    }

                    if (funType in articleAPITypes) {
                        val params = mutableMapOf<String, Any?>(
                            "type" to funType,
                            "title" to d.title,
                            "content" to uploadedContent,
                            "mood" to d.mood,
                            "weather" to d.weather,
                            "thumbnail_url" to thumbnailUrl,
                        )

                        // Only "life" drafts also send their type as category.
                        if (funType == "life") {
                            params["category"] = funType
                        }

                        if (funType == "emotion" || funType == "love") {
                            val nextMood = d.nextMood
                            // next_mood is sent only for emotion and love drafts, and only when it
                            // is non-empty.
                            if (!nextMood.isNullOrEmpty()) {
                                params["next_mood"] = nextMood
                            }
                        }

                        if (funType == "challenge") {
                            // A new topic sends its title and duration mode, plus target_days only
                            // for duration mode 1 with a value present. An existing topic sends
                            // just its id, and with neither nothing topic-related is sent.
                            if (d.isCreatingNewTopic == true) {
                                params["challenge_title"] = d.challengeTopicTitle
                                params["duration_mode"] = d.challengeDurationMode
                                // 仅 duration_mode 为 1 时传 target_days
                                if (d.challengeDurationMode == 1 && d.challengeTargetDays != null) {
                                    params["target_days"] = d.challengeTargetDays
                                }
                            } else if (d.challengeTopicId != null) {
                                params["challenge_id"] = d.challengeTopicId
                            }
                        }

                        // Mode 4 is left out of the request, so the server's own default applies.
                        if (visibleMode != 4) {
                            params["visible_mode"] = visibleMode
                        }

                        // Drops null values and empty strings. Because nulls are gone, the map can
                        // be cast to non-null values.
                        val cleanParams = params.filterValues { v ->
                            v != null && (v !is String || v.isNotEmpty())
                        } as Map<String, Any>

                        // "life" has no endpoint of its own and goes to createArticle.
                        val response = when (funType) {
                            "emotion" -> ApiRepository.createEmotion(cleanParams)
                            "love" -> ApiRepository.createLove(cleanParams)
                            "capsule" -> ApiRepository.createCapsule(cleanParams)
                            "challenge" -> ApiRepository.createChallenge(cleanParams)
                            else -> ApiRepository.createArticle(cleanParams)
                        }

                        // Only code 200 counts as success. The draftId is remembered for removal,
                        // and DIARY_UPDATED is emitted with the category and the new id, which is
                        // 0 when none can be read.
                        if (response.code == 200) {
                            successCount++
                            uploadedDraftIds.add(d.draftId)
                            val articleId = extractIdFromResponse(response)
                            EventBus.emit(EventId.DIARY_UPDATED, mapOf(
                                "category" to funType,
                                "id" to articleId
                            ))
                        } else {
                            // The server message, or a generic one, is kept with the title for the
                            // summary toast.
                            failCount++
                            val msg = response.msg ?: "上传失败"
                            errorDetails.add("${d.title}：$msg")
                            Logger.error("上传草稿失败(ArticleAPI): ${d.title}, code=${response.code}, msg=${response.msg}", TAG)
                        }

                    } else {
                        // Empty time and style fields are filled with fixed defaults before
                        // sending. The mood and weather nulls become empty strings.
                        val createParams = DiaryCreateParams(
                            title = d.title,
                            content = uploadedContent,
                            category = funType,
                            mood = d.mood ?: "",
                            date = d.diaryDate,
                            time = d.diaryTime.ifEmpty { "00:00:00" },
                            fontStyle = d.fontStyle.ifEmpty { "default" },
                            fontColor = d.fontColor.ifEmpty { "default" },
                            fontSize = d.fontSize.ifEmpty { "medium" },
                            backgroundColor = d.backgroundColor.ifEmpty { "default" },
                            originalDate = d.diaryDate,
                            diaryTimestamp = try {
                                // Parses date and time joined with "T", in the device's default
                                // time zone, into seconds since the epoch. An empty time means
                                // midnight, and a value that cannot be parsed falls back to the
                                // current time.
                                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                                    .parse("${d.diaryDate}T${d.diaryTime.ifEmpty { "00:00:00" }}")
                                    ?.let { it.time / 1000 }
                                    ?: (System.currentTimeMillis() / 1000)
                            } catch (e: Exception) {
                                System.currentTimeMillis() / 1000
                            }.toString(),
                            hasPhoto = if (uploadedContent.contains("<img")) 1 else 0,
                            paper = 0,
                            visibleMode = visibleMode,
                            thumbnailUrl = thumbnailUrl,
                            weather = d.weather ?: "",
                        )

                        val response = ApiRepository.createDiary(createParams)
                        if (response.code == 200) {
                            successCount++
                            uploadedDraftIds.add(d.draftId)
                            val diaryData = response.data
                            // data is round-tripped through Gson into a Map to read "id". Anything
                            // that is not a Number, or any error, gives 0. Unlike
                            // extractIdFromResponse, the value is not converted with toInt.
                            val id = if (diaryData != null) {
                                try {
                                    val dataMap = Gson().fromJson(Gson().toJson(diaryData), Map::class.java)
                                        ?.get("id") as? Number ?: 0
                                    dataMap
                                } catch (e: Exception) { 0 }
                            } else { 0 }

                            EventBus.emit(EventId.DIARY_UPDATED, mapOf(
                                "category" to createParams.category,
                                "id" to id
                            ))
                        } else {
                            failCount++
                            val msg = response.msg ?: "上传失败"
                            errorDetails.add("${createParams.title}：$msg")
                            Logger.error("上传草稿失败(DiaryAPI): ${createParams.title}, code=${response.code}, msg=${response.msg}", TAG)
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions, including a failed image upload, count against this draft only,
                    // and the loop goes on with the next one.
                    failCount++
                    val msg = e.message ?: "未知错误"
                    errorDetails.add("${d.title}：$msg")
                    Logger.error("上传草稿失败: ${d.title}, ${e.message}", TAG)
                }
            }

            // Storage is rewritten only when at least one draft succeeded. Failed drafts stay in
            // place.
            if (uploadedDraftIds.isNotEmpty()) {
                // Removal applies to the tab that was current when the upload started. Drafts are
                // matched by draftId, the remaining drafts are unselected, saved, and then reread
                // from storage.
                val idx = uploadTab
                val tabDrafts = when (idx) { 0 -> autobiographyDrafts; 1 -> privateDrafts; else -> funDrafts }
                // For drafts A, B and C where A and C were uploaded, only B remains, and it is
                // unselected. A draft that failed must therefore be selected again before a retry.
                val remaining = tabDrafts.filter { !uploadedDraftIds.contains(it.data.draftId) }.map { it.copy(selected = false) }
                when (idx) {
                    0 -> { autobiographyDrafts.clear(); autobiographyDrafts.addAll(remaining); saveDrafts("autobiographyDraftDiaries", autobiographyDrafts); loadAutobiographyDrafts() }
                    1 -> { privateDrafts.clear(); privateDrafts.addAll(remaining); saveDrafts("offlineDiaries", privateDrafts); loadPrivateDrafts() }
                    2 -> { funDrafts.clear(); funDrafts.addAll(remaining); saveDrafts("funDraftDiaries", funDrafts); loadFunDrafts() }
                }
            }

            dismissLoading()
            // Recomputed after the lists were replaced, so the bar shows no selection.
            updateActionBarUI()

            // With failures, up to three error lines are shown. For 5 failures the toast shows
            // three lines followed by "...还有 2 条失败".
            if (failCount == 0) {
                showToast("成功上传 $successCount 篇草稿")
            } else {
                val preview = errorDetails.take(3).joinToString("\n")
                val more = if (errorDetails.size > 3) "\n...还有 ${errorDetails.size - 3} 条失败" else ""
                showToast("上传完成：成功 $successCount 篇，失败 $failCount 篇\n$preview$more")
            }
        }
    }

    /**
     * Serializes data to JSON and reads it back as a Map to find "id". Gson reads {"id":42} as
     * 42.0, which toInt turns into 42. A missing or non-numeric id, null data or a conversion
     * error gives 0.
     */
    private fun extractIdFromResponse(response: ApiResponse<*>): Int {
        val data = response.data
        if (data != null) {
            try {
                val dataMap = Gson().fromJson(Gson().toJson(data), Map::class.java)
                val id = dataMap?.get("id")
                if (id is Number) return id.toInt()
            } catch (e: Exception) { }
        }
        return 0
    }

    /**
     * 删除选中草稿
     */
    private fun deleteSelected() {
        // Asks for confirmation with the selection count. The drafts themselves are removed later
        // in executeDelete.
        val count = getSelectedCount()
        if (count == 0) {
            showToast("请先选择要删除的草稿")
            return
        }
        showConfirmDialog("⚠️", "确认删除", "确定删除选中的 ${count} 篇草稿吗？此操作不可恢复。", "删除", true, "delete")
    }

    /**
     * 清空全部草稿
     */
    private fun clearAll() {
        // An empty tab gets a toast instead of a dialog.
        val drafts = getCurrentDrafts()
        if (drafts.isEmpty()) {
            showToast("草稿箱已空")
            return
        }
        val tabLabel = tabs[binding.viewPager.currentItem]
        showConfirmDialog("🗑️", "确认清空", "确定清空全部${tabLabel}草稿吗？此操作不可恢复。", "清空", true, "clear")
    }

    // ===== 确认弹窗 =====

    /**
     * 显示确认弹窗
     */
    private fun showConfirmDialog(icon: String, title: String, content: String, okText: String, isDanger: Boolean, action: String) {
        // Remembered until the OK button is pressed; a later showConfirmDialog overwrites it.
        pendingAction = action
        binding.tvConfirmTitle.text = title
        binding.tvConfirmContent.text = content
        binding.btnConfirmOk.text = okText
        // isDanger picks the first colour for delete and clear and the second for upload.
        val dangerColor = Color.parseColor(if (isDanger) "#E53935" else "#007AFF")
        binding.btnConfirmOk.setTextColor(dangerColor)

        // 显示弹窗（带动画）
        binding.layoutConfirmDialog.alpha = 0f
        // Alpha is set to 0 before the overlay becomes visible, so it fades in instead of flashing
        // at full opacity.
        binding.layoutConfirmDialog.visibility = View.VISIBLE
        binding.layoutConfirmDialog.animate()
            .alpha(1f)
            .setDuration(250)
            .start()

        // 卡片动画
        binding.confirmCard.scaleX = 0.9f
        binding.confirmCard.scaleY = 0.9f
        binding.confirmCard.alpha = 0f
        binding.confirmCard.animate()
            .scaleX(1f).scaleY(1f).alpha(1f)
            .setDuration(250)
            .start()

        // 点击遮罩取消
        binding.layoutConfirmDialog.setOnClickListener { dismissConfirmDialog() }
        // This empty handler takes taps on the card, so they do not reach the overlay's dismiss
        // handler.
        binding.confirmCard.setOnClickListener { /* 阻止穿透 */ }

        // 取消按钮
        binding.btnConfirmCancel.setOnClickListener { dismissConfirmDialog() }

        // 确定按钮
        binding.btnConfirmOk.setOnClickListener {
            // The dialog starts closing before the action runs. Upload reads the current tab's
            // selection at this moment, not when the dialog opened.
            dismissConfirmDialog()
            when (pendingAction) {
                "upload" -> {
                    val selected = getCurrentDrafts().filter { it.selected }
                    doUploadSelected(selected)
                }
                "delete" -> executeDelete()
                "clear" -> executeClear()
            }
        }
    }

    /**
     * Fades out and sets the overlay to GONE only when the fade ends. showConfirmDialog resets
     * alpha and scale, so the next opening starts from the hidden state.
     */
    private fun dismissConfirmDialog() {
        binding.layoutConfirmDialog.animate()
            .alpha(0f)
            .setDuration(200)
            .withEndAction {
                binding.layoutConfirmDialog.visibility = View.GONE
            }
            .start()
        binding.confirmCard.animate()
            .scaleX(0.9f).scaleY(0.9f).alpha(0f)
            .setDuration(200)
            .start()
    }

    // ===== 删除/清空执行 =====

    private fun executeDelete() {
        // Keeps the unselected drafts, writes them to storage and reloads the tab from storage.
        // With 5 drafts of which 2 are selected, 3 remain.
        val tabIndex = binding.viewPager.currentItem
        val remaining = getCurrentDrafts().filter { !it.selected }
            .map { it.copy(selected = false) }

        // A page index outside 0 to 2 changes no list, but the toast still appears.
        when (tabIndex) {
            0 -> {
                autobiographyDrafts.clear()
                autobiographyDrafts.addAll(remaining)
                saveDrafts("autobiographyDraftDiaries", autobiographyDrafts)
                loadAutobiographyDrafts()
            }
            1 -> {
                privateDrafts.clear()
                privateDrafts.addAll(remaining)
                saveDrafts("offlineDiaries", privateDrafts)
                loadPrivateDrafts()
            }
            2 -> {
                funDrafts.clear()
                funDrafts.addAll(remaining)
                saveDrafts("funDraftDiaries", funDrafts)
                loadFunDrafts()
            }
        }
        showToast("已删除")
        updateActionBarUI()
    }

    /**
     * Writes an empty list to the visible tab's key and reloads it. Other tabs are not touched.
     */
    private fun executeClear() {
        val tabIndex = binding.viewPager.currentItem
        val tabLabel = tabs[tabIndex]

        when (tabIndex) {
            0 -> {
                autobiographyDrafts.clear()
                saveDrafts("autobiographyDraftDiaries", autobiographyDrafts)
                loadAutobiographyDrafts()
            }
            1 -> {
                privateDrafts.clear()
                saveDrafts("offlineDiaries", privateDrafts)
                loadPrivateDrafts()
            }
            2 -> {
                funDrafts.clear()
                saveDrafts("funDraftDiaries", funDrafts)
                loadFunDrafts()
            }
        }
        showToast("已清空${tabLabel}草稿")
        updateActionBarUI()
    }

    /**
     * Only each item's data is stored, so selection is never persisted. A failure is logged and
     * nothing else reports it.
     */
    private fun saveDrafts(baseKey: String, drafts: List<DraftUIItem>) {
        try {
            val key = storage.getDraftKey(baseKey)
            val dataList = drafts.map { it.data }
            val json = gson.toJson(dataList)
            storage.put(key, json)
        } catch (e: Exception) {
            Logger.error("保存草稿失败: ${e.message}", TAG)
        }
    }

    // ===== 导航 =====

    /**
     * 打开自传草稿进行编辑
     */
    private fun openAutobiographyDraft(item: DraftUIItem) {
        // Opens the diary editor with the draft's fields as extras. diary_id is added only for a
        // positive editDiaryId; zero or null means the draft is not tied to an existing diary.
        val d = item.data
        val intent = Intent(this, DiaryEditActivity::class.java)
        val diaryId = d.editDiaryId ?: 0
        if (diaryId > 0) {
            intent.putExtra("diary_id", diaryId)
        }
        intent.putExtra("subType", d.category.ifEmpty { "autobiography" })
        intent.putExtra("draft_id", d.draftId)
        intent.putExtra("draft_title", d.title)
        intent.putExtra("draft_content", d.content)
        d.mood?.let { intent.putExtra("draft_mood", it) }
        d.weather?.let { intent.putExtra("draft_weather", it) }
        intent.putExtra("draft_date", d.diaryDate)
        intent.putExtra("draft_time", d.diaryTime)
        // A numeric visibleMode means public unless it is 4. Otherwise isPublic must be 1, and
        // null counts as 0.
        intent.putExtra("draft_is_public", if (d.visibleMode is Number)
            d.visibleMode.toInt() != 4
        else (d.isPublic ?: 0) == 1)
        startActivity(intent)
        Logger.info("打开自传草稿: ${d.title}", TAG)
    }

    /**
     * 打开私密草稿进行编辑
     */
    private fun openPrivateDraft(item: DraftUIItem) {
        // Same extras as openAutobiographyDraft; only the subType fallback for an empty category
        // differs.
        val d = item.data
        val intent = Intent(this, DiaryEditActivity::class.java)
        val diaryId = d.editDiaryId ?: 0
        if (diaryId > 0) {
            intent.putExtra("diary_id", diaryId)
        }
        intent.putExtra("subType", d.category.ifEmpty { "private_1" })
        intent.putExtra("draft_id", d.draftId)
        intent.putExtra("draft_title", d.title)
        intent.putExtra("draft_content", d.content)
        d.mood?.let { intent.putExtra("draft_mood", it) }
        d.weather?.let { intent.putExtra("draft_weather", it) }
        intent.putExtra("draft_date", d.diaryDate)
        intent.putExtra("draft_time", d.diaryTime)
        intent.putExtra("draft_is_public", if (d.visibleMode is Number)
            d.visibleMode.toInt() != 4
        else (d.isPublic ?: 0) == 1)
        startActivity(intent)
        Logger.info("打开私密草稿: ${d.title}", TAG)
    }

    /**
     * 打开趣味草稿进行编辑
     */
    private fun openFunDraft(item: DraftUIItem) {
        val d = item.data
        // funType takes precedence, and category is used only when funType is null.
        val diaryType = d.funType ?: d.category
        val intent = Intent(this, FunEditActivity::class.java)
        // article_id is added only for a positive editDiaryId.
        val articleId = d.editDiaryId ?: 0
        intent.putExtra("type", diaryType)
        if (articleId > 0) {
            intent.putExtra("article_id", articleId)
        }
        intent.putExtra("draft_id", d.draftId)
        intent.putExtra("draft_title", d.title)
        intent.putExtra("draft_content", d.content)
        intent.putExtra("draft_date", d.diaryDate)
        intent.putExtra("draft_time", d.diaryTime)
        // Challenge, capsule, mood and visibility extras are added only when the draft holds a
        // value for them.
        d.challengeTopicTitle?.let { intent.putExtra("challenge_topic_title", it) }
        d.challengeTopicId?.let { intent.putExtra("challenge_topic_id", it) }
        d.isCreatingNewTopic?.let { intent.putExtra("is_creating_new_topic", it) }
        d.challengeDurationMode?.let { intent.putExtra("challenge_duration_mode", it) }
        d.challengeTargetDays?.let { intent.putExtra("challenge_target_days", it) }
        d.capsuleOpenTime?.let { intent.putExtra("capsule_open_time", it) }
        d.mood?.let { intent.putExtra("draft_mood", it) }
        // Sent as a string. A numeric visibleMode such as 2.0 becomes "2", and any other value
        // uses its toString.
        d.visibleMode?.let { intent.putExtra("draft_visible_mode", if (it is Number) it.toInt().toString() else it.toString()) }
        startActivity(intent)
        Logger.info("打开趣味草稿: ${d.title}", TAG)
    }

    // ===== 监听器 =====

    /**
     * 根据 draft_id 从本地草稿存储中删除草稿：遍历所有草稿键，按 draft_id 过滤
     */
    internal fun deleteDraftById(draftId: String) {
        // Works on storage, not on the in-memory lists. Keys are searched in this order, and only
        // the first key that contains the id is rewritten. An empty id is ignored.
        if (draftId.isEmpty()) return
        val baseKeys = listOf("autobiographyDraftDiaries", "offlineDiaries", "funDraftDiaries")
        for (baseKey in baseKeys) {
            try {
                val key = storage.getDraftKey(baseKey)
                val jsonStr = storage.getString(key)
                if (jsonStr.isEmpty()) continue
                val drafts = parseDrafts(jsonStr)
                val filtered = drafts.filter { it.draftId != draftId }.toMutableList()
                // A shorter filtered list shows the id was present. Every draft with that id under
                // this key is removed in the same pass.
                if (filtered.size < drafts.size) {
                    // 找到并删除了，保存更新后的列表
                    storage.put(key, gson.toJson(filtered))
                    Logger.info("[deleteDraftById] 已从 $baseKey 中删除 draftId=$draftId", TAG)
                    // 刷新对应标签页
                    when (baseKey) {
                        "offlineDiaries" -> loadPrivateDrafts()
                        "autobiographyDraftDiaries" -> loadAutobiographyDrafts()
                        "funDraftDiaries" -> loadFunDrafts()
                    }
                    // Only the tab that changed was reloaded, so the bar is refreshed before
                    // returning.
                    updateActionBarUI()
                    return
                }
            } catch (e: Exception) {
                // A failure on one key is logged, and the search continues with the next key.
                Logger.error("删除草稿失败 baseKey=$baseKey: ${e.message}", TAG)
            }
        }
        Logger.warn("[deleteDraftById] 未找到 draftId=$draftId 对应的草稿", TAG)
    }

    // ===== 返回按钮 =====
    private fun setupBackButton() {
        binding.btnBack.setOnClickListener { finish() }
        // Only scales the button on press and release. Returning false leaves the touch unhandled,
        // so the click listener above still fires.
        binding.btnBack.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(150).start()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.animate().scaleX(1f).scaleY(1f).setDuration(150).start()
            }
            false
        }
    }

    // ===== ViewPager2 Adapter =====

    /**
     * ViewPager2 适配器 - 为每个标签页渲染独立的 RecyclerView
     */
    inner class DraftPagerAdapter : RecyclerView.Adapter<DraftPagerAdapter.PageVH>() {

        /**
         * The OverScrollLayout is the page's root view, and the RecyclerView inside it is kept for
         * binding.
         */
        inner class PageVH(val overscroll: OverScrollLayout, val recyclerView: RecyclerView)
            : RecyclerView.ViewHolder(overscroll)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageVH {
            val rv = RecyclerView(parent.context).apply {
                layoutManager = LinearLayoutManager(parent.context)
                clipToPadding = false
                // Each page gets a RecyclerView with a 12dp side and 80dp bottom padding. At
                // density 2.75 that is 33px and 220px. clipToPadding false lets rows scroll into
                // the padded area.
                setBackgroundColor(Color.parseColor("#F5F7F9"))
                val density = context.resources.displayMetrics.density
                val px12 = (12 * density).toInt()
                val px80 = (80 * density).toInt()
                setPadding(px12, 0, px12, px80)
                overScrollMode = View.OVER_SCROLL_NEVER
            }
            val overscroll = OverScrollLayout(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                addView(rv, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            return PageVH(overscroll, rv)
        }

        /**
         * Attaches the tab's shared DraftAdapter, which outlives any page view.
         */
        override fun onBindViewHolder(holder: PageVH, position: Int) {
            holder.recyclerView.adapter = adapters[position]
        }

        /**
         * Three pages, which must match the number of adapters built in setupViewPager, since
         * binding indexes adapters by position.
         */
        override fun getItemCount(): Int = tabs.size

        override fun onViewRecycled(holder: PageVH) {
            super.onViewRecycled(holder)
            // Detaching on recycle drops this RecyclerView's hold on the shared adapter. Each
            // DraftAdapter is then attached only to the page currently bound to it.
            holder.recyclerView.adapter = null
        }
    }
}
