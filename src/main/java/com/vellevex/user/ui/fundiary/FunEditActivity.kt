package com.vellevex.user.ui.fundiary

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.vellevex.user.R
import com.vellevex.user.common.config.MOOD_OPTIONS
import com.vellevex.user.common.config.VisibleMode
import com.vellevex.user.common.config.WEATHER_OPTIONS
import com.vellevex.user.common.config.getFunTypeLabel
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.common.utils.PermissionHelper
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.ChallengeThemeListItem
import com.vellevex.user.data.model.OfflineDiaryItem
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityFunEditBinding
import com.vellevex.user.ui.common.ToolbarActivity
import com.vellevex.user.ui.diary.EditorController
import com.vellevex.user.ui.diary.RichTextToolBar
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 趣味日记编辑页：新建（emotion / life / love / capsule / challenge 等）、续写（is_append）、编辑（is_edit）。
 *
 * 保存：本地 file:// 图片先上传替换，再按模式与类型提交（见 FunEditActivitySaveAndBack）。
 * 草稿：返回时有改动则弹出保存草稿对话框（VIP），草稿存于 funDraftDiaries，草稿箱最多 20 份。
 */
class FunEditActivity : ToolbarActivity() {

    override val pageName = "FunEditPage"

    internal lateinit var binding: ActivityFunEditBinding
    internal lateinit var editor: EditorController
    internal lateinit var toolBar: RichTextToolBar

    internal var funType = "emotion"
    internal var articleId = 0
    internal var isEditMode = false
    internal var isAppendMode = false
    /** 续写时文章当前的「下一个心情」 */
    internal var nextMood = ""
    internal var loveMoodChainEnabled = false

    // 可见范围：情绪 / 恋爱按字符串提交（toIntOrNull），挑战按整数提交
    internal var emotionVisibleMode = VisibleMode.PUBLIC.toString()
    internal var loveVisibleMode = VisibleMode.PARTNER.toString()
    internal var challengeVisibleMode = VisibleMode.PUBLIC
    internal val funVisibleMode: Int
        get() = when (funType) {
            "emotion" -> emotionVisibleMode.toIntOrNull() ?: VisibleMode.PUBLIC
            "love" -> loveVisibleMode.toIntOrNull() ?: VisibleMode.PARTNER
            "challenge" -> challengeVisibleMode
            else -> VisibleMode.PUBLIC
        }

    // 挑战：1 = 目标天数，2 = 坚持打卡
    internal var challengeDurationMode = 1
    internal var challengeTopicId = 0
    internal var challengeTopicList: List<ChallengeThemeListItem> = emptyList()
    internal var isCreatingNewTopic = false
    internal var isLoadingTopics = false
    private var challengeTopicTitle = ""
    private var capsuleOpenTime: Long? = null

    internal var isKeyboardVisible = false
    internal var keyboardHeight = 0
    internal val localImageFiles = mutableListOf<File>()
    internal var hasChanges = false
    internal var isSaving = false
    internal var draftId = ""
    private var pendingDraftContent: String? = null // 草稿 HTML 待 WebView 加载完成后设置
    private var isVip = false
    private var isGeneratingAutobiography = false

    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri -> uri?.let { handleImagePicked(it) } }

    private val storagePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions.values.all { it }) launchImagePicker() else showToast("未授权存储权限，无法插入图片")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFunEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        funType = intent.getStringExtra("type")?.takeIf { it.isNotEmpty() } ?: "emotion"
        articleId = intent.getIntExtra("article_id", 0)
        isAppendMode = intent.getBooleanExtra("is_append", false)
        // A draft of an edit comes back from the draft box with its article_id only.
        isEditMode = intent.getBooleanExtra("is_edit", false) || (articleId > 0 && !isAppendMode)
        nextMood = intent.getStringExtra("next_mood") ?: ""
        isVip = StorageManager.getInstance().isVip()

        setTitle(getFunTypeLabel(funType))
        ivBack.visibility = View.GONE
        btnToolbarUndo.visibility = View.VISIBLE
        btnToolbarRedo.visibility = View.VISIBLE
        if (!isEditMode && !isAppendMode) setupAutobiographyButton()

        initEditor()
        initToolBar()
        initMoodWeather()
        initTypeSettings()
        loadDraftFromIntent()
    }

    // ===== 编辑器与工具栏 =====

    private fun initEditor() {
        editor = EditorController(this)
        editor.init(binding.webEditor)
        btnToolbarUndo.setOnClickListener { editor.undo() }
        btnToolbarRedo.setOnClickListener { editor.redo() }
        editor.onContentChanged = { hasChanges = true }
        editor.onStateChanged = { activeStates -> toolBar.updateState(activeStates) }
        editor.onPageFinished = {
            pendingDraftContent?.let {
                if (it.isNotEmpty()) {
                    editor.setHtml(it)
                    // Restoring a draft or the article being edited is not a user change.
                    hasChanges = false
                }
                pendingDraftContent = null
            }
        }
        editor.onTextLimitReached = { showToast("已达到最大字数限制") }
    }

    private fun initToolBar() {
        toolBar = RichTextToolBar(this)
        binding.toolbarContainer.addView(toolBar)
        toolBar.setOnBackClick { onBackPressed() }
        toolBar.setOnBoldClick { editor.bold() }
        toolBar.setOnImageClick { pickImage() }
        toolBar.setOnSaveClick { saveArticle() }
        toolBar.setOnColorClick { colorValue -> editor.setTextColor(colorValue) }
        toolBar.setOnAlignClick { align ->
            when (align) {
                "left" -> editor.alignLeft()
                "center" -> editor.alignCenter()
                "right" -> editor.alignRight()
            }
        }
        val rootView = window.decorView.rootView
        rootView.viewTreeObserver.addOnGlobalLayoutListener(KeyboardLayoutListener(rootView, this))
    }

    // ===== 心情 / 天气 =====

    private fun initMoodWeather() {
        val moodOptions = MOOD_OPTIONS.map { "${it.emoji} ${it.label}" }
        setupDropdown(binding.layoutMood, binding.etMood, binding.tvMoodArrow, moodOptions)
        setupDropdown(binding.layoutWeather, binding.etWeather, binding.tvWeatherArrow, WEATHER_OPTIONS)
        setupDropdown(binding.layoutChallengeMood, binding.etChallengeMood, binding.tvChallengeMoodArrow, moodOptions)
        setupDropdown(binding.layoutChallengeWeather, binding.etChallengeWeather, binding.tvChallengeWeatherArrow, WEATHER_OPTIONS)
        // 续写心情接龙：心情默认取文章的「下一个心情」
        if (isAppendMode && nextMood.isNotEmpty()) binding.etMood.setText(nextMood)
    }

    private fun setupDropdown(anchor: View, editText: EditText, arrow: TextView, items: List<String>) {
        val popup = ListPopupWindow(this).apply {
            setAdapter(ArrayAdapter(this@FunEditActivity, R.layout.item_dropdown_mood, items))
            anchorView = anchor
            isModal = true
            height = (300 * anchor.resources.displayMetrics.density).toInt()
            setOnItemClickListener { _, _, position, _ ->
                editText.setText(items[position])
                dismiss()
            }
            setOnDismissListener { arrow.animate().rotation(0f).setDuration(200).start() }
        }
        anchor.setOnClickListener {
            if (popup.isShowing) {
                popup.dismiss()
            } else {
                popup.width = anchor.width
                arrow.animate().rotation(180f).setDuration(200).start()
                popup.show()
            }
        }
    }

    private fun moodField(): EditText = if (funType == "challenge") binding.etChallengeMood else binding.etMood

    private fun weatherField(): EditText = if (funType == "challenge") binding.etChallengeWeather else binding.etWeather

    internal fun getMoodValue(): String = moodField().text.toString()

    /** 心情提交前兜底：已含空格（选项格式 emoji + 文字）保持原样，否则加默认 emoji 💙 */
    internal fun normalizeMoodForSubmit(): String {
        val raw = getMoodValue()
        if (raw.isBlank() || raw.contains(" ")) return raw
        return "💙 $raw"
    }

    /** 天气提交前兜底：逻辑同上，默认 emoji ☁️ */
    internal fun normalizeWeatherForSubmit(): String {
        val raw = weatherField().text.toString()
        if (raw.isBlank() || raw.contains(" ")) return raw
        return "☁️ $raw"
    }

    /** 为接龙随机出下一个心情（不与当前心情相同） */
    internal fun generateNextMood(): String {
        val current = normalizeMoodForSubmit().trim()
        return MOOD_OPTIONS.map { "${it.emoji} ${it.label}" }.filter { it != current }.random()
    }

    // ===== 各类型设置 =====

    private fun initTypeSettings() {
        val isNew = !isEditMode && !isAppendMode
        var hasSettings = false
        when (funType) {
            "emotion" -> if (isNew) {
                hasSettings = true
                binding.layoutEmotionSettings.visibility = View.VISIBLE
                binding.layoutEmotionVisibility.setOnClickListener {
                    chooseVisibleMode(emotionVisibleMode.toIntOrNull() ?: VisibleMode.PUBLIC) { emotionVisibleMode = it.toString() }
                }
            }
            "love" -> if (isNew) {
                hasSettings = true
                binding.layoutLoveSettings.visibility = View.VISIBLE
                binding.switchLoveMoodChain.isChecked = loveMoodChainEnabled
                binding.switchLoveMoodChain.setOnCheckedChangeListener { _, checked -> loveMoodChainEnabled = checked }
                binding.layoutLoveVisibility.setOnClickListener {
                    chooseVisibleMode(loveVisibleMode.toIntOrNull() ?: VisibleMode.PARTNER) { loveVisibleMode = it.toString() }
                }
            } else {
                // 续写时接龙跟随文章：带入了下一个心情即为开启
                loveMoodChainEnabled = nextMood.isNotEmpty()
            }
            "challenge" -> {
                hasSettings = true
                binding.layoutMoodWeather.visibility = View.GONE
                binding.layoutChallengeSettings.visibility = View.VISIBLE
                setupChallengeSettings(isNew)
            }
        }
        binding.dividerSettings.visibility = if (hasSettings) View.VISIBLE else View.GONE
    }

    private fun chooseVisibleMode(current: Int, onChosen: (Int) -> Unit) {
        val modes = intArrayOf(VisibleMode.PUBLIC, VisibleMode.PARTNER, VisibleMode.PRIVATE)
        val labels = arrayOf("公开", "伙伴可见", "仅自己可见")
        AlertDialog.Builder(this)
            .setTitle("谁可以看")
            .setSingleChoiceItems(labels, modes.indexOf(current)) { dialog, which ->
                onChosen(modes[which])
                dialog.dismiss()
            }
            .show()
    }

    /**
     * 挑战主题：续写 / 编辑时固定为文章的主题；从挑战主题页或草稿进入时用带入的主题；
     * 否则拉取「我的主题」，默认选第一个进行中的主题，没有则新建。
     */
    private fun setupChallengeSettings(isNew: Boolean) {
        val incomingId = intent.getIntExtra("challenge_topic_id", intent.getIntExtra("challenge_id", 0))
        challengeTopicTitle = intent.getStringExtra("challenge_topic_title")
            ?: intent.getStringExtra("challenge_title") ?: ""
        challengeDurationMode = intent.getIntExtra("challenge_duration_mode", 1)
        intent.getIntExtra("challenge_target_days", 0).takeIf { it > 0 }?.let {
            binding.etChallengeTargetDays.setText(it.toString())
        }
        binding.btnChallengeDaysMode.setOnClickListener { challengeDurationMode = 1; updateDurationModeDisplay() }
        binding.btnChallengeStickMode.setOnClickListener { challengeDurationMode = 2; updateDurationModeDisplay() }
        binding.layoutChallengeVisibilityRow.setOnClickListener {
            chooseVisibleMode(challengeVisibleMode) { challengeVisibleMode = it }
        }
        updateDurationModeDisplay()

        val topicGiven = incomingId > 0 || intent.hasExtra("is_creating_new_topic")
        if (!isNew || topicGiven) {
            isCreatingNewTopic = isNew && intent.getBooleanExtra("is_creating_new_topic", incomingId <= 0)
            challengeTopicId = if (isCreatingNewTopic) 0 else incomingId
            if (isCreatingNewTopic) binding.etChallengeThemeName.setText(challengeTopicTitle)
            binding.tvChallengeTopicArrow.visibility = View.GONE
            if (!isNew) binding.layoutChallengeVisibility.visibility = View.GONE
            updateChallengeTopicDisplay()
            return
        }
        binding.layoutChallengeTopic.setOnClickListener { showChallengeTopicPicker() }
        fetchChallengeTopics()
    }

    private fun fetchChallengeTopics() {
        isLoadingTopics = true
        updateChallengeTopicDisplay()
        lifecycleScope.launch {
            try {
                val res = ApiRepository.getChallengeMyTopics(1, 50)
                val list = res.data?.list
                if (res.code == 200 && list != null) {
                    applyFilteredChallengeTopics(list.sortedWith(ChallengeStatusComparator()))
                } else {
                    resetChallengeTopicsAfterFetch()
                }
            } catch (e: Exception) {
                Logger.error("[fetchChallengeTopics] ${e.message}")
                resetChallengeTopicsAfterError()
            }
        }
    }

    private fun showChallengeTopicPicker() {
        if (isLoadingTopics) return
        val labels = challengeTopicList.map { it.title } + "➕ 创建新主题"
        AlertDialog.Builder(this)
            .setTitle("选择挑战主题")
            .setItems(labels.toTypedArray()) { dialog, which ->
                val topic = challengeTopicList.getOrNull(which)
                isCreatingNewTopic = topic == null
                challengeTopicId = topic?.id ?: 0
                updateChallengeTopicDisplay()
                dialog.dismiss()
            }
            .show()
    }

    internal fun updateChallengeTopicDisplay() {
        binding.tvChallengeTopic.text = when {
            isLoadingTopics -> "加载中..."
            isCreatingNewTopic -> "创建新主题"
            else -> challengeTopicList.find { it.id == challengeTopicId }?.title ?: challengeTopicTitle
        }
        binding.layoutChallengeNewTopic.visibility = if (isCreatingNewTopic) View.VISIBLE else View.GONE
    }

    private fun updateDurationModeDisplay() {
        val days = challengeDurationMode == 1
        binding.layoutTargetDays.visibility = if (days) View.VISIBLE else View.GONE
        binding.btnChallengeDaysMode.setBackgroundResource(if (days) R.drawable.bg_btn_round else R.drawable.bg_pill_off)
        binding.btnChallengeDaysMode.setTextColor(if (days) 0xFFFFFFFF.toInt() else 0xFF888888.toInt())
        binding.btnChallengeStickMode.setBackgroundResource(if (days) R.drawable.bg_pill_off else R.drawable.bg_btn_round)
        binding.btnChallengeStickMode.setTextColor(if (days) 0xFF888888.toInt() else 0xFFFFFFFF.toInt())
    }

    /** 草稿箱 / 文章编辑带入的内容 */
    private fun loadDraftFromIntent() {
        draftId = intent.getStringExtra("draft_id") ?: ""
        intent.getStringExtra("draft_title")?.takeIf { it.isNotEmpty() }?.let { binding.etDiaryTitle.setText(it) }
        // WebView 可能未就绪，缓存到 pendingDraftContent，等 onPageFinished 再设置
        intent.getStringExtra("draft_content")?.takeIf { it.isNotEmpty() }?.let { pendingDraftContent = it }
        intent.getStringExtra("draft_mood")?.takeIf { it.isNotEmpty() }?.let { moodField().setText(it) }
        intent.getStringExtra("draft_weather")?.takeIf { it.isNotEmpty() }?.let { weatherField().setText(it) }
        intent.getStringExtra("draft_visible_mode")?.takeIf { it.isNotEmpty() }?.let { mode ->
            when (funType) {
                "emotion" -> emotionVisibleMode = mode
                "love" -> loveVisibleMode = mode
                "challenge" -> challengeVisibleMode = mode.toIntOrNull() ?: challengeVisibleMode
            }
        }
        capsuleOpenTime = intent.getLongExtra("capsule_open_time", 0L).takeIf { it > 0 }
    }

    // ===== 图片 =====

    private fun pickImage() {
        val maxImages = if (isVip) 5 else 1
        if (localImageFiles.size >= maxImages) {
            showToast("每篇最多插入 $maxImages 张图片${if (isVip) "" else "，开通 VIP 可插 5 张"}")
            return
        }
        if (!PermissionHelper.hasStoragePermission(this)) {
            PermissionHelper.showStorageRationaleDialog(this) {
                if (!PermissionHelper.needRequestStorage()) launchImagePicker()
                else storagePermissionLauncher.launch(PermissionHelper.STORAGE_PERMISSIONS)
            }
            return
        }
        launchImagePicker()
    }

    private fun launchImagePicker() {
        // 插入前通知编辑器记住插入位置
        editor.webView.evaluateJavascript("RichEditor.prepareInsert();", null)
        imagePickerLauncher.launch("image/*")
    }

    private fun handleImagePicked(uri: Uri) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val file = File(cacheDir, "fun_img_${System.currentTimeMillis()}.jpg")
                contentResolver.openInputStream(uri)?.use { input ->
                    FileOutputStream(file).use { output -> input.copyTo(output) }
                }
                localImageFiles.add(file)
                withContext(Dispatchers.Main) { InsertPickedImage(this@FunEditActivity, file.absolutePath).run() }
            } catch (e: Exception) {
                Logger.error("图片选择失败: ${e.message}")
                withContext(Dispatchers.Main) { InsertImageFailure(this@FunEditActivity).run() }
            }
        }
    }

    /** 将 HTML 中所有 file:// 图片上传，替换为返回的 URL */
    internal suspend fun uploadLocalImages(html: String): String {
        val localSrcs = Regex("""<img[^>]*src=['"]([^'"]*file://[^'"]*)['"][^>]*>""", RegexOption.IGNORE_CASE)
            .findAll(html)
            .map(ExtractSrcGroup)
            .filter(LocalFileSrcFilter)
            .distinct()
            .toList()
        var resultHtml = html
        for (src in localSrcs) {
            val rawPath = src.replace(Regex("^file:+/*"), "/")
            // 路径失效时按文件名在本次选取的图片里找
            val file = File(rawPath).takeIf { it.exists() }
                ?: localImageFiles.firstOrNull { src.contains(it.name) && it.exists() }
                ?: throw RuntimeException("图片文件不存在: $rawPath")
            val res = ApiRepository.uploadImage(file)
            val uploaded = res.data
            if ((res.code != 200 && res.code != 0) || uploaded == null) {
                throw RuntimeException("图片上传失败: $src")
            }
            resultHtml = resultHtml.replace(src, uploaded.url)
        }
        return resultHtml
    }

    /** 统一 <img> 标签写法：补默认 style / alt，并自闭合 */
    internal fun normalizeImgTags(html: String): String =
        Regex("<img\\b([^>]*?)\\s*/?>", RegexOption.IGNORE_CASE).replace(html, ImgTagNormalizer)

    /** 去掉值为 null 的键（表示该字段不提交） */
    @Suppress("UNCHECKED_CAST")
    internal fun filterNonNull(map: Map<String, Any?>): Map<String, Any> =
        map.filterValues { it != null } as Map<String, Any>

    // ===== 保存 =====

    private fun saveArticle() {
        if (isSaving) return
        isSaving = true
        showLoading("保存中...")
        val title = binding.etDiaryTitle.text.toString().trim()
        editor.getHtmlAsync { html ->
            lifecycleScope.launch(Dispatchers.IO) { persistArticle(html, title) }
        }
    }

    /** 续写结果：200 为成功，收尾同保存成功 */
    internal fun handleAppendResult(code: Int, msg: String?) {
        if (code == 200) {
            deleteDraft()
            EventBus.emit(EventId.DIARY_UPDATED)
            showToast("续写成功")
            localImageFiles.forEach { it.delete() }
            localImageFiles.clear()
            hasChanges = false
            Handler(Looper.getMainLooper()).postDelayed({ finish() }, 800)
        } else {
            dismissLoading()
            showToast(msg ?: "续写失败")
        }
    }

    // ===== 一键生成自传 =====

    private fun setupAutobiographyButton() {
        btnAutobiography.visibility = View.VISIBLE
        updateAutobiographyButtonState(false)
        btnAutobiography.setOnClickListener { handleGenerateAutobiography() }
    }

    /** 按钮状态（正常 / 生成中），生成中禁用 */
    internal fun updateAutobiographyButtonState(isLoading: Boolean) {
        isGeneratingAutobiography = isLoading
        btnAutobiography.text = if (isLoading) "正在生成中…" else "一键生成自传"
        btnAutobiography.background = android.graphics.drawable.GradientDrawable().apply {
            setColor(if (isLoading) 0xFFCCCCCC.toInt() else 0xFF9C27B0.toInt())
            cornerRadius = 13 * resources.displayMetrics.density
        }
        btnAutobiography.setTextColor(0xFFFFFFFF.toInt())
        btnAutobiography.isEnabled = !isLoading
    }

    private fun handleGenerateAutobiography() {
        if (isGeneratingAutobiography) return
        editor.getHtmlAsync { html ->
            if (html.isBlank()) {
                showToast("请先输入日记内容")
                return@getHtmlAsync
            }
            if (editor.webView.hasFocus()) editor.webView.clearFocus()
            updateAutobiographyButtonState(true)
            showLoading("正在生成自传...")
            lifecycleScope.launch(Dispatchers.IO) { GenerateAutobiographyJob(this@FunEditActivity, html).run() }
        }
    }

    /** 从 HTML 中提取纯文字（去标签、实体与空白），用于发送给 AI */
    internal fun stripHtmlForAI(html: String): String {
        if (html.isEmpty()) return ""
        return html
            .replace(Regex("<[^>]*>"), "")
            .replace("&nbsp;", "")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&amp;", "&")
            .replace("&quot;", "\"")
            .replace(Regex("\\s+"), "")
    }

    // ===== 返回 / 草稿 =====

    private fun readDrafts(key: String): MutableList<OfflineDiaryItem>? = try {
        Gson().fromJson<MutableList<OfflineDiaryItem>>(
            StorageManager.getInstance().getString(key, "[]"), OfflineDiaryListType().type
        )
    } catch (_: Exception) {
        null
    }

    private fun saveDraft() {
        try {
            val html = editor.getHtml()
            if (html.isBlank()) {
                showToast("请先输入内容")
                return
            }
            val s = StorageManager.getInstance()
            val key = s.getDraftKey(DRAFT_BASE_KEY)
            val drafts = readDrafts(key) ?: mutableListOf()
            if (draftId.isEmpty()) draftId = System.currentTimeMillis().toString()
            val now = Date()
            val imgSrc = Regex("""<img[^>]*src=['"]([^'"]*)['"]""").find(html)?.groupValues?.getOrNull(1)?.trim()
            val chainNextMood = when {
                funType == "emotion" -> generateNextMood()
                funType == "love" && loveMoodChainEnabled && getMoodValue().isNotBlank() -> generateNextMood()
                else -> null
            }
            val draft = OfflineDiaryItem(
                draftId = draftId,
                editDiaryId = if (isEditMode && articleId > 0) articleId else null,
                title = binding.etDiaryTitle.text.toString(),
                content = html,
                category = funType,
                diaryDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now),
                diaryTime = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(now),
                createTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(now),
                funType = funType,
                mood = normalizeMoodForSubmit().trim(),
                weather = normalizeWeatherForSubmit().trim(),
                thumbnailUrl = imgSrc,
                visibleMode = funVisibleMode,
                challengeTopicTitle = if (funType != "challenge") null
                    else if (isCreatingNewTopic) binding.etChallengeThemeName.text.toString().trim()
                    else challengeTopicList.find { it.id == challengeTopicId }?.title ?: challengeTopicTitle,
                challengeTopicId = if (funType == "challenge" && !isCreatingNewTopic) challengeTopicId else null,
                isCreatingNewTopic = if (funType == "challenge") isCreatingNewTopic else null,
                challengeDurationMode = if (funType == "challenge") challengeDurationMode else null,
                challengeTargetDays = if (funType == "challenge") binding.etChallengeTargetDays.text.toString().toIntOrNull() else null,
                nextMood = chainNextMood,
                capsuleOpenTime = capsuleOpenTime,
            )
            val index = drafts.indexOfFirst { it.draftId == draftId }
            if (index >= 0) drafts[index] = draft else drafts.add(draft)
            drafts.sortWith(CreateTimeDescComparator())
            // 最多保留 20 份
            s.put(key, Gson().toJson(drafts.take(20)))
            EventBus.emit(EventId.DIARY_UPDATED)
            showToast("已保存到草稿箱")
        } catch (e: Exception) {
            Logger.error("保存草稿失败: ${e.message}")
            showToast("草稿保存失败")
        }
    }

    internal fun deleteDraft() {
        if (draftId.isEmpty()) return
        val s = StorageManager.getInstance()
        val key = s.getDraftKey(DRAFT_BASE_KEY)
        val drafts = readDrafts(key) ?: return
        drafts.removeAll { it.draftId == draftId }
        s.put(key, Gson().toJson(drafts))
        EventBus.emit(EventId.DRAFT_DELETE_REQUIRED, mapOf("draftId" to draftId))
        draftId = ""
    }

    override fun onBackPressed() {
        if (isGeneratingAutobiography) {
            showToast("正在生成，请稍等...")
            return
        }
        // Empty content, or no change since it was opened, leaves without asking.
        if (editor.getHtml().isBlank() || !hasChanges) {
            super.onBackPressed()
            return
        }
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save_exit, null)
        val dialog = AlertDialog.Builder(this, R.style.RoundedDialog)
            .setView(dialogView)
            .setCancelable(true)
            .create()
        dialogView.findViewById<TextView>(R.id.btnDiscard).setOnClickListener {
            dialog.dismiss()
            super.onBackPressed()
        }
        val btnSaveDraft = dialogView.findViewById<TextView>(R.id.btnSaveDraft)
        if (!isVip) btnSaveDraft.text = "保存草稿（VIP）"
        btnSaveDraft.setOnClickListener {
            dialog.dismiss()
            if (isVip) {
                saveDraft()
                Handler(Looper.getMainLooper()).postDelayed({ super.onBackPressed() }, 500)
            } else {
                showToast("开通 VIP 可使用草稿箱功能")
            }
        }
        dialogView.findViewById<TextView>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    companion object {
        /** 趣味日记草稿箱（OfflineActivity 的趣味 Tab 读取同一键） */
        private const val DRAFT_BASE_KEY = "funDraftDiaries"
    }
}
