/*
 * Hosts a WebView rich-text editor for writing an autobiography entry, seeded from Intent extras
 * that the companion start() fills in. onCreate reads those extras into fields, then wires the
 * editor, the formatting toolbar, the two visibility switches, the date/time label, the
 * collapsible original-text panel and the title watcher. Picked images are copied and downscaled
 * into the cache on an IO coroutine and inserted as local file paths. uploadLocalImages later
 * swaps those paths for uploaded URLs and remembers each swap in pendingImages. Saving reads the
 * HTML asynchronously, sets isSaving and runs SaveAndBackTask on IO; handleSaveSuccess then emits
 * EventBus refresh events, deletes cached images and finishes after a delay.
 */
package com.vellevex.user.ui.autobiography

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.common.utils.PermissionHelper
import com.vellevex.user.data.model.AutobiographySaveData
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityAutobiographyEditBinding
import com.vellevex.user.ui.common.ToolbarActivity
import com.vellevex.user.ui.diary.EditorController
import com.vellevex.user.ui.diary.RichTextToolBar
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 自传编辑页
 */
class AutobiographyEditActivity : ToolbarActivity() {

    /**
     * Passed as the tag to every Logger call in this activity.
     */
    public override val pageName: String = "AutobiographyEditPage"

    private lateinit var binding: ActivityAutobiographyEditBinding
    /**
     * Assigned in initEditor; any access before onCreate reaches that step throws
     * UninitializedPropertyAccessException.
     */
    lateinit var editor: EditorController
    private lateinit var toolBar: RichTextToolBar

    /**
     * Refreshed from etTitle on each focus change of the title field and again just before saving,
     * so between those points it can lag the field's text.
     */
    var diaryTitle = ""
    var originalTitle = ""  // 原文标题
    var diaryCategory = "private_1"
    var diaryDate = ""
    var diaryTime = ""
    /**
     * Holds the entity-decoded source text; it is only ever displayed after stripHtml turns it
     * into plain text.
     */
    var userOriginalContent = ""
    /**
     * Loaded into the editor once the page finishes if the editor is still empty, and compared
     * against the editor HTML in hasChanges.
     */
    private var initialGeneratedContent = ""

    private var showOriginal = false
    var isNewChallenge = false
    var challengeId = 0

    /**
     * When non-empty it takes precedence over sourceCategory in choosing the extra DIARY_UPDATED
     * event that handleSaveSuccess emits.
     */
    var funType = ""    // 趣味来源标识
    var sourceCategory = ""  // 来源分类标识
    private var sourceDiaryId = 0
    var sourceVisibleMode = 1  // 来源日记可见状态

    var mood = ""       // 心情标签
    var nextMood = ""

    var weather = ""   // 天气标识

    var challengeTitle = ""   // 自传挑战标题

    private var sourceDraftId = ""   // 来源草稿ID

    /**
     * isPublic and sourceVisible mirror the two switches; the switch listeners keep sourceVisible
     * true only while isPublic is also true.
     */
    var isPublic = false
    var sourceVisible = false
    /**
     * Set to true once a save actually starts; handleSaveClick ignores clicks while it is set.
     */
    var isSaving = false

    /**
     * Maps a local file URL found in the HTML to its uploaded URL, so an image uploaded during an
     * earlier save attempt is not uploaded again.
     */
    private val pendingImages = mutableMapOf<String, String>()
    /**
     * Every file produced by handleImagePicked; used as a fallback lookup in uploadLocalImages and
     * deleted after a successful save.
     */
    private val localImageFiles = mutableListOf<File>()

    /**
     * GetContent delivers a null uri when the user cancels, and then nothing happens.
     */
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri -> uri?.let { handleImagePicked(it) } }

    /**
     * The picker opens only if every requested permission was granted; a single denial shows the
     * toast instead.
     */
    private val storagePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { results ->
        if (results.values.all { it }) launchImagePicker()
        else showToast("未授权存储权限，无法插入图片")
    }

    // ===== 生命周期 =====
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAutobiographyEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The inherited toolbar and divider are hidden; back, save and formatting actions come
        // from the RichTextToolBar added in initToolBar.
        toolbar.visibility = android.view.View.GONE
        divider.visibility = android.view.View.GONE

        // initFromIntent must run first: it fills initialGeneratedContent, userOriginalContent and
        // the date/time fields that the editor callback and the display helpers read.
        initFromIntent()
        initEditor()
        initToolBar()
        initSwitches()
        initDateTime()
        initOriginalToggle()
        initTitleWatcher()
    }

    // ===== 初始化 =====
    private fun initFromIntent() {
        // With no intent every field keeps its default and the title field is left empty.
        intent ?: return
        userOriginalContent = intent.getStringExtra("original_content") ?: ""
        // Decoded once here; stripHtml decodes again when displaying, so a raw "&amp;lt;" becomes
        // "&lt;" here and is shown as "<".
        userOriginalContent = decodeHtmlEntities(userOriginalContent)
        diaryCategory = intent.getStringExtra("category") ?: "private_1"

        diaryDate = intent.getStringExtra("diary_date") ?: ""
        // A missing or empty date extra falls back to today's date in yyyy-MM-dd form.
        if (diaryDate.isEmpty()) {
            diaryDate = buildDateStr(Date())
        }

        originalTitle = (intent.getStringExtra("title") ?: "").trim()
        funType = intent.getStringExtra("fun_type") ?: ""
        sourceCategory = intent.getStringExtra("source_category") ?: ""
        sourceDiaryId = intent.getIntExtra("source_diary_id", 0)
        sourceVisibleMode = intent.getIntExtra("source_visible_mode", 1)

        mood = intent.getStringExtra("mood") ?: ""
        nextMood = intent.getStringExtra("next_mood") ?: ""
        weather = intent.getStringExtra("weather") ?: ""
        challengeTitle = intent.getStringExtra("challenge_title") ?: ""
        challengeId = intent.getIntExtra("challenge_id", 0)
        isNewChallenge = intent.getBooleanExtra("is_new_challenge", false)

        sourceDraftId = intent.getStringExtra("source_draft_id") ?: ""

        // The extra is seconds since the epoch as a string, multiplied by 1000 for Calendar; a
        // missing, non-numeric or non-positive value falls back to the current time.
        val diaryTimeSec = intent.getStringExtra("diary_time")?.toLongOrNull() ?: 0L
        if (diaryTimeSec > 0) {
            val cal = Calendar.getInstance()
            cal.timeInMillis = diaryTimeSec * 1000
            // Seconds are kept here, unlike showTimePicker, which always writes ":00".
            diaryTime = String.format(
                Locale.getDefault(), "%02d:%02d:%02d",
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND)
            )
        } else {
            val cal = Calendar.getInstance()
            diaryTime = String.format(
                Locale.getDefault(), "%02d:%02d:%02d",
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND)
            )
        }

        // Not pushed into the editor here because the WebView page is not loaded yet; the
        // onPageFinished callback applies it.
        initialGeneratedContent = intent.getStringExtra("generated_content") ?: ""

        // 将原文标题作为自传标题的初始值
        if (originalTitle.isNotEmpty()) {
            diaryTitle = originalTitle
            binding.etTitle.setText(diaryTitle)
        } else {
            // Without a title the default is "《自传》" followed by diaryDate as stored.
            diaryTitle = "《自传》${diaryDate}"
            binding.etTitle.setText(diaryTitle)
        }

        // These touch only binding views, which exist after setContentView, so they can run before
        // the editor is set up.
        updateDateTimeDisplay()
        updateOriginalContentDisplay()
    }

    private fun buildDateStr(d: Date): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(d)

    private fun initEditor() {
        // The callbacks below are assigned after init; the page-finished one is what loads the
        // generated content.
        editor = EditorController(this)
        editor.init(binding.webEditor)

        // 撤销/重做按钮
        binding.btnUndo.setOnClickListener { editor.undo() }
        binding.btnRedo.setOnClickListener { editor.redo() }

        // 监听内容变化
        editor.onContentChanged = { }
        editor.onTextLimitReached = { showToast("已达到最大字数限制") }

        // 页面加载完成后设置生成内容
        editor.onPageFinished = {
            if (initialGeneratedContent.isNotEmpty() && editor.htmlContent.isEmpty()) {
                editor.setHtml(initialGeneratedContent)
            }
        }
    }

    private fun initToolBar() {
        toolBar = RichTextToolBar(this)
        binding.toolbarContainer.addView(toolBar)
        // Routes through onBackPressed so the toolbar back button gets the same unsaved-changes
        // check as the system back key.
        toolBar.setOnBackClick { onBackPressed() }
        toolBar.setOnBoldClick { editor.bold() }
        toolBar.setOnImageClick { pickImage() }
        toolBar.setOnSaveClick { handleSaveClick() }
        toolBar.setOnColorClick { color -> editor.setTextColor(color) }
        // Any align value other than these three is ignored.
        toolBar.setOnAlignClick { align ->
            when (align) {
                "center" -> editor.alignCenter()
                "left" -> editor.alignLeft()
                "right" -> editor.alignRight()
            }
        }
    }

    private fun initSwitches() {
        // Turning public off also forces source-visible off; setting that switch's isChecked fires
        // its listener, which clears sourceVisible and recolors.
        binding.switchPublic.setOnCheckedChangeListener { _, isChecked ->
            isPublic = isChecked
            if (!isChecked) {
                sourceVisible = false
                binding.switchSourceVisible.isChecked = false
            }
            updateSwitchColors()
        }
        // Turning source-visible on forces public on; the public listener then sees isChecked true
        // and leaves sourceVisible alone, so the two listeners do not bounce off each other.
        binding.switchSourceVisible.setOnCheckedChangeListener { _, isChecked ->
            sourceVisible = isChecked
            if (isChecked) {
                isPublic = true
                binding.switchPublic.isChecked = true
            }
            updateSwitchColors()
        }
    }

    /**
     * Colors come from the fields, not the switch state; the ARGB literals are Long values, and
     * toInt turns them into the signed Int colors ColorStateList expects.
     */
    private fun updateSwitchColors() {
        binding.switchPublic.thumbTintList =
            android.content.res.ColorStateList.valueOf(if (isPublic) 0xFF9C27B0.toInt() else 0xFFFFFFFF.toInt())
        binding.switchPublic.trackTintList =
            android.content.res.ColorStateList.valueOf(if (isPublic) 0xFF9C27B0.toInt() else 0xFFD0D0D0.toInt())
        binding.switchSourceVisible.thumbTintList =
            android.content.res.ColorStateList.valueOf(if (sourceVisible) 0xFF4A90E2.toInt() else 0xFFFFFFFF.toInt())
        binding.switchSourceVisible.trackTintList =
            android.content.res.ColorStateList.valueOf(if (sourceVisible) 0xFF4A90E2.toInt() else 0xFFD0D0D0.toInt())
    }

    private fun initDateTime() {
        updateDateTimeDisplay()
    }

    private fun updateDateTimeDisplay() {
        binding.tvDateTime.text = "$diaryDate $diaryTime"
    }

    /**
     * Each part of diaryDate that is missing or non-numeric falls back to today's value; the
     * stored month is 1-based and the dialog is 0-based, so a stored 3 becomes index 2.
     */
    private fun showDatePicker() {
        val parts = diaryDate.split("-")
        val year = parts.getOrNull(0)?.toIntOrNull() ?: Calendar.getInstance().get(Calendar.YEAR)
        val month = (parts.getOrNull(1)?.toIntOrNull() ?: (Calendar.getInstance().get(Calendar.MONTH) + 1)) - 1
        val day = parts.getOrNull(2)?.toIntOrNull() ?: Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

        // A chosen date is written back 1-based with m + 1, and the time picker opens right after
        // it.
        DatePickerDialog(this, { _, y, m, d ->
            diaryDate = String.format(Locale.getDefault(), "%04d-%02d-%02d", y, m + 1, d)
            updateDateTimeDisplay()
            showTimePicker()
        }, year, month, day).show()
    }

    /**
     * Only hour and minute are read; the result is stored with seconds 00, so picking 9:05 stores
     * "09:05:00".
     */
    private fun showTimePicker() {
        val parts = diaryTime.split(":")
        val h = parts.getOrNull(0)?.toIntOrNull() ?: Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val min = parts.getOrNull(1)?.toIntOrNull() ?: Calendar.getInstance().get(Calendar.MINUTE)

        TimePickerDialog(this, { _, hour, minute ->
            diaryTime = String.format(Locale.getDefault(), "%02d:%02d:00", hour, minute)
            updateDateTimeDisplay()
        }, h, min, true).show()
    }

    /**
     * Each click flips showOriginal; the panel fades in over 280 ms or fades out over 200 ms.
     */
    private fun initOriginalToggle() {
        binding.layoutOriginalToggle.setOnClickListener {
            showOriginal = !showOriginal
            updateOriginalContentDisplay()
            val sv = binding.scrollOriginal
            if (showOriginal) {
                sv.visibility = android.view.View.VISIBLE
                // Alpha is reset to 0 first so the fade-in always starts from transparent.
                sv.alpha = 0f
                sv.animate().alpha(1f).setDuration(280).setInterpolator(android.view.animation.DecelerateInterpolator()).start()
            } else {
                // Visibility becomes GONE only in the end action, so the panel stays laid out
                // while it fades.
                sv.animate().alpha(0f).setDuration(200).setInterpolator(android.view.animation.DecelerateInterpolator())
                    .withEndAction { sv.visibility = android.view.View.GONE }.start()
            }
        }
    }

    /**
     * Called from initFromIntent and on every toggle click; with empty original content the toggle
     * and panel are hidden, and nothing in this method shows them again.
     */
    private fun updateOriginalContentDisplay() {
        binding.tvOriginalToggle.text = if (showOriginal) "收起原文" else "查看原文"
        binding.ivEyeIcon.alpha = if (showOriginal) 1f else 0.6f
        val plainText = stripHtml(userOriginalContent)
        // Counts plain-text characters after whitespace collapsing, so "<p>ab  c</p>" gives "ab c"
        // and "4 字".
        binding.tvOriginalCharCount.text = "${plainText.length} 字"
        binding.tvOriginalContent.text = plainText
        if (userOriginalContent.isEmpty()) {
            binding.layoutOriginalToggle.visibility = android.view.View.GONE
            binding.scrollOriginal.visibility = android.view.View.GONE
        }
    }

    private fun initTitleWatcher() {
        // Fires on both focus gain and loss; saveAndBack reads the field directly anyway.
        binding.etTitle.setOnFocusChangeListener { _, _ ->
            diaryTitle = binding.etTitle.text.toString().trim()
        }
    }

    // ===== 图片插入 =====
    private fun pickImage() {
        // Without permission a rationale dialog is shown first; in its callback needRequestStorage
        // decides whether a runtime request is made or the picker opens at once.
        if (PermissionHelper.hasStoragePermission(this)) {
            launchImagePicker()
        } else {
            PermissionHelper.showStorageRationaleDialog(this) {
                if (!PermissionHelper.needRequestStorage()) launchImagePicker()
                else storagePermissionLauncher.launch(PermissionHelper.STORAGE_PERMISSIONS)
            }
        }
    }

    private fun launchImagePicker() {
        // 通知 JS 准备插入图片
        editor.webView.evaluateJavascript("RichEditor.prepareInsert();", null)
        imagePickerLauncher.launch("image/*")
    }

    private fun handleImagePicked(uri: Uri) {
        // cacheDir is read on the main thread before switching to IO.
        val cacheDir = this.cacheDir
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val tempFile = File(cacheDir, "auto_img_${System.currentTimeMillis()}.jpg")
                contentResolver.openInputStream(uri)?.use { input ->
                    tempFile.outputStream().use { output -> input.copyTo(output) }
                }
                // Images at most 1920 px wide come back unchanged; wider ones are re-encoded as
                // JPEG at quality 80.
                val compressed = compressImage(tempFile, maxWidth = 1920, quality = 80)
                // Recorded so uploadLocalImages can find the file and handleSaveSuccess can delete
                // it.
                localImageFiles.add(compressed)

                withContext(Dispatchers.Main) {
                    // Editor insertion runs on the main thread, while the copy and compression
                    // stay on IO.
                    insertPickedImage(this@AutobiographyEditActivity, compressed.absolutePath)
                }
                Logger.info("[insertImage] 本地图片已插入: file://${compressed.absolutePath}", pageName)
            } catch (e: Exception) {
                Logger.error("[insertImage] 失败: ${e.message}", pageName)
                withContext(Dispatchers.Main) { imageInsertFailed(this@AutobiographyEditActivity) }
            }
        }
    }

    /**
     * Decodes in two passes, the first reading only the bounds; inSampleSize is the integer part
     * of width / maxWidth, so a 4000 px image gives ratio 2.08, sample 2, and decodes at about
     * 2000 px.
     */
    private fun compressImage(file: File, maxWidth: Int, quality: Int): File {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, options)
        if (options.outWidth <= maxWidth) return file

        val ratio = options.outWidth.toFloat() / maxWidth

        val decodeOptions = BitmapFactory.Options().apply { inSampleSize = ratio.toInt().coerceAtLeast(1) }
        // If the full decode fails, the original file is returned uncompressed.
        val bitmap = BitmapFactory.decodeFile(file.absolutePath, decodeOptions) ?: return file
        // The output goes to "comp_" plus the original name in the cache dir; the source copy is
        // then deleted and the comp_ file returned.
        val compressedFile = File(cacheDir, "comp_${file.name}")
        compressedFile.outputStream().use { os ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)
        }
        // Frees the bitmap's pixel memory once it has been written out.
        bitmap.recycle()
        if (compressedFile != file) file.delete()
        return compressedFile
    }

    // ===== 图片上传 =====
    internal suspend fun uploadLocalImages(html: String): String {
        val localImgPattern = Regex("""<img[^>]*src=['"]([^'"]*file://[^'"]*)['"][^>]*>""", RegexOption.IGNORE_CASE)
        val allMatches = localImgPattern.findAll(html)
        val localSrcs = allMatches.map { match ->
            match.groupValues[1]
        }.filter { it.isNotEmpty() }.distinct().toList()

        // HTML without local images comes back unchanged, with no network calls.
        if (localSrcs.isEmpty()) return html

        var result = html
        for (fileUrl in localSrcs) {
            val cachedUrl = pendingImages[fileUrl]
            if (cachedUrl != null) {
                result = result.replace(fileUrl, cachedUrl)
                continue
            }

            val diskPath = fileUrl.replace(Regex("^file:+/*"), "/")
            val absoluteFile = File(diskPath)
            // A missing path falls back to a tracked file whose name occurs in the URL; if none
            // exists the throw aborts the call, while uploads already done stay in pendingImages
            // for the next attempt.
            val fileToUpload = if (absoluteFile.exists()) {
                absoluteFile
            } else {
                localImageFiles.find { fileUrl.contains(it.name) }?.takeIf { it.exists() } ?: throw RuntimeException("图片文件不存在: $diskPath")
            }

            // Uploads run one after another inside this suspend function; success needs code 200
            // or 0 together with non-null data.
            val uploadResp = ApiRepository.uploadImage(fileToUpload)
            if ((uploadResp.code == 200 || uploadResp.code == 0) && uploadResp.data != null) {
                val uploadedUrl = uploadResp.data.url
                pendingImages[fileUrl] = uploadedUrl
                // replace swaps every occurrence of the URL text anywhere in the HTML, not only
                // inside src attributes.
                result = result.replace(fileUrl, uploadedUrl)
            } else {
                // The message names the full URL when the absolute path was used, or else the
                // fallback file's name; a non-null server msg takes precedence.
                val failedName = if (fileToUpload === absoluteFile) fileUrl else fileToUpload.name
                throw RuntimeException(uploadResp.msg ?: "图片上传失败: $failedName")
            }
        }
        return result
    }

    // ===== 保存处理 =====
    private fun handleSaveClick() {
        if (isSaving) return
        saveAndBack()
    }

    private fun saveAndBack() {
        // The HTML is read asynchronously from the WebView. The isSaving guard in handleSaveClick
        // only takes effect after the content has been checked as non-blank. The save dialog also
        // goes through handleSaveClick and its guard.
        editor.getHtmlAsync { html ->
            if (html.isBlank()) {
                showToast("请输入自传内容")
                return@getHtmlAsync
            }
            // Read straight from the field rather than relying on the focus watcher.
            diaryTitle = binding.etTitle.text.toString().trim()

            // isSaving and the loading indicator are set only after the blank check passes, inside
            // the HTML callback.
            isSaving = true
            showLoading("保存中...")

            // SaveAndBackTask receives the HTML and this activity and runs on an IO coroutine.
            CoroutineScope(Dispatchers.IO).launch {
                SaveAndBackTask(html, this@AutobiographyEditActivity).run()
            }
        }
    }

    /** 保存成功后处理 */
    internal fun handleSaveSuccess(data: AutobiographySaveData?) {
        // 返回字段: article_id (自传), fun_article_id (趣味), private_diary_id (来源日记)
        val articleId = data?.articleId ?: 0
        // A null response or a missing field yields 0 for that ID, and the autobiography event is
        // still sent with id 0.
        val privateDiaryId = data?.privateDiaryId ?: 0
        val funArticleId = data?.funArticleId ?: 0

        Logger.info("[saveAndBack] 保存成功 private_diary_id=$privateDiaryId article_id=$articleId", pageName)

        // 1. 发送自传日记更新通知
        EventBus.emit(EventId.DIARY_UPDATED, mapOf(
            "category" to "autobiography",
            "id" to articleId
        ))
        Logger.info("[saveAndBack] 发送自传日记更新通知 category=autobiography id=$articleId", pageName)

        // 2. 如果是趣味日记转入,也通知趣味Tab刷新
        if (funType.isNotEmpty()) {
            val funId = if (funArticleId > 0) funArticleId else articleId  // 趣味用fun_article_id
            EventBus.emit(EventId.DIARY_UPDATED, mapOf(
                "category" to funType,
                "id" to funId
            ))
            Logger.info("[saveAndBack] 发送趣味日记更新通知 funType=$funType id=$funId", pageName)
        } else if (sourceCategory.isNotEmpty() && sourceCategory != "autobiography") {
            EventBus.emit(EventId.DIARY_UPDATED, mapOf(
                "category" to sourceCategory,
                "id" to privateDiaryId  // 私密日记用private_diary_id
            ))
            Logger.info("[saveAndBack] 发送私密日记更新通知 sourceCategory=$sourceCategory id=$privateDiaryId", pageName)
        }

        // 3. 来源日记ID存在时,发送更新通知
        if (privateDiaryId > 0) {
            EventBus.emit(EventId.DIARY_UPDATED, mapOf(
                "category" to "autobiography_source",
                "id" to privateDiaryId
            ))
        }

        // 4. 发送自传更新事件
        EventBus.emit(EventId.AUTOBIOGRAPHY_SAVE_SUCCESS)

        // 5. 如果从草稿编辑进来,发送草稿删除事件
        if (sourceDraftId.isNotEmpty()) {
            EventBus.emit(EventId.DRAFT_DELETE_REQUIRED, mapOf("draftId" to sourceDraftId))
            Logger.info("[saveAndBack] 发送草稿删除事件 draftId=$sourceDraftId", pageName)
        }

        // The message depends on isPublic at the moment of success.
        showToast(if (isPublic) "自传已保存并发布" else "自传已保存")

        // The cached image files are deleted from disk and the list emptied.
        localImageFiles.forEach { it.delete() }
        localImageFiles.clear()

        // finish runs 800 ms later on the main looper.
        Handler(Looper.getMainLooper()).postDelayed({
            finish()
        }, 800)
    }

    // ===== 退出确认 =====
    private fun hasChanges(): Boolean {
        // Reads the editor's synchronous htmlContent; a blank editor never prompts, even if the
        // title was edited.
        val html = editor.htmlContent
        if (html.isBlank()) return false
        // Any non-empty title counts as a change; initFromIntent always fills the title, so with
        // non-blank HTML this is true unless the user cleared the title.
        val titleChanged = binding.etTitle.text.toString().trim().isNotEmpty()
        return titleChanged || html != initialGeneratedContent
    }

    override fun onBackPressed() {
        if (hasChanges()) showSaveModal() else super.onBackPressed()
    }

    /**
     * Builds a custom dialog in code: a rounded white card with a title, a message and three text
     * buttons separated by thin lines.
     */
    private fun showSaveModal() {
        val context = this
        val contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, dp(24), 0, 0)
            background = android.graphics.drawable.GradientDrawable().apply {
                setColor(0xFFFFFFFF.toInt())
                cornerRadius = dp(16).toFloat()
            }
            clipToOutline = true
        }

        contentLayout.addView(TextView(context).apply {
            text = "提示"; textSize = 17f; setTextColor(Color.parseColor("#1a1a1a"))
            gravity = Gravity.CENTER; setPadding(0, 0, 0, dp(10))
        })
        contentLayout.addView(TextView(context).apply {
            text = "是否放弃当前编辑的自传内容？"; textSize = 14f
            setTextColor(Color.parseColor("#666666"))
            gravity = Gravity.CENTER; setPadding(dp(24), 0, dp(24), dp(20))
        })

        val buttons = listOf(
            Triple("放弃", "#e74c3c", { dismissAndBack() }),
            Triple("保存提交", "#4a90e2", { handleSaveClick() }),
            Triple("取消", "#666666", {})
        )

        // Created before the button rows so each click listener can capture and dismiss it.
        val dialog = AlertDialog.Builder(context)
            .setView(contentLayout).create()

        for ((label, color, action) in buttons) {
            contentLayout.addView(View(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (0.5f * resources.displayMetrics.density).toInt()
                )
                setBackgroundColor(Color.parseColor("#f0f0f0"))
            })
            contentLayout.addView(TextView(context).apply {
                text = label; textSize = 15f; setTextColor(Color.parseColor(color))
                gravity = Gravity.CENTER; setPadding(0, dp(12), 0, dp(12))
                setOnClickListener {
                    dialog.dismiss()
                    // "取消" has no action. Every button dismisses the dialog first, and "保存提交" then
                    // runs handleSaveClick.
                    if (label != "取消") action()
                }
            })
        }

        dialog.show()
        // Window settings are applied after show; the transparent background lets the rounded
        // card's corners show, and the width is 80% of the screen.
        dialog.window?.let { win ->
            win.setBackgroundDrawableResource(android.R.color.transparent)
            val wm = resources.displayMetrics
            win.setLayout((wm.widthPixels * 0.8).toInt(), android.view.WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun dismissAndBack() {
        // Leaves without saving and without the hasChanges check, since the user chose to discard.
        finish()
    }

    // ===== 工具方法 =====
    private fun stripHtml(html: String): String =
        html.replace("<[^>]+>".toRegex(), "")
            .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
            .replace("&amp;", "&").replace("&quot;", "\"")
            .replace(Regex("\\s+"), " ").trim()

    /**
     * &amp; is replaced last, so "&amp;lt;" yields "&lt;" rather than "<"; unlike stripHtml it
     * removes no tags.
     */
    private fun decodeHtmlEntities(html: String): String =
        html.replace("&lt;", "<").replace("&gt;", ">")
            .replace("&quot;", "\"").replace("&#39;", "'")
            .replace("&nbsp;", " ").replace("&amp;", "&")

    /**
     * Truncates toward zero: dp(24) at density 2.75 gives 66.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Optional empty or zero values are left out so the reader's defaults apply; diaryTime
         * must be a seconds-since-epoch string for initFromIntent to use it.
         */
        fun start(
            context: android.content.Context,
            originalContent: String = "",
            generatedContent: String = "",
            title: String = "",
            category: String = "private_1",
            diaryDate: String = "",
            diaryTime: String = "",
            funType: String = "",
            sourceCategory: String = "",
            sourceDiaryId: Int = 0,
            sourceVisibleMode: Int = 1,
            mood: String = "",
            nextMood: String = "",
            weather: String = "",
            challengeTitle: String = "",
            challengeId: Int = 0,
            isNewChallenge: Boolean = false,
            sourceDraftId: String = ""
        ) {
            val intent = Intent(context, AutobiographyEditActivity::class.java).apply {
                putExtra("original_content", originalContent)
                putExtra("generated_content", generatedContent)
                putExtra("title", title)
                putExtra("category", category)
                if (diaryDate.isNotEmpty()) putExtra("diary_date", diaryDate)
                if (diaryTime.isNotEmpty()) putExtra("diary_time", diaryTime)
                if (funType.isNotEmpty()) putExtra("fun_type", funType)
                if (sourceCategory.isNotEmpty()) putExtra("source_category", sourceCategory)
                if (sourceDiaryId > 0) putExtra("source_diary_id", sourceDiaryId)
                putExtra("source_visible_mode", sourceVisibleMode)
                if (mood.isNotEmpty()) putExtra("mood", mood)
                if (nextMood.isNotEmpty()) putExtra("next_mood", nextMood)
                if (weather.isNotEmpty()) putExtra("weather", weather)
                if (challengeTitle.isNotEmpty()) putExtra("challenge_title", challengeTitle)
                if (challengeId > 0) putExtra("challenge_id", challengeId)
                putExtra("is_new_challenge", isNewChallenge)
                if (sourceDraftId.isNotEmpty()) putExtra("source_draft_id", sourceDraftId)
            }
            context.startActivity(intent)
        }
    }
}
