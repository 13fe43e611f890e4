package com.vellevex.user.ui.diary

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListPopupWindow
import android.widget.NumberPicker
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.vellevex.user.R
import com.vellevex.user.common.config.CategoryDefaults
import com.vellevex.user.common.config.MOOD_OPTIONS
import com.vellevex.user.common.config.WEATHER_OPTIONS
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.common.utils.PermissionHelper
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.OfflineDiaryItem
import com.vellevex.user.data.model.PrivateCategoryItem
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityDiaryEditBinding
import com.vellevex.user.ui.common.ToolbarActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 日记编辑页
 *
 * 保存流程：
 * 1. 点击"保存"按钮
 * 2. 先上传内容中的 file:// 图片 → 替换为上传后的 URL
 * 3. 创建日记 / 编辑日记
 * 4. 删除已上传的本地文件
 *
 * 草稿流程：
 * 1. 按返回键 / 点击关闭 → 弹出"保存草稿"对话框
 * 2. VIP 用户选择保存 → 保存整篇内容到草稿箱
 * 3. 从草稿箱恢复 → 恢复标题 + HTML 内容 + 心情/天气/时间/公开状态
 * 4. 草稿箱最多保留 20 份
 */
class DiaryEditActivity : ToolbarActivity() {

    override val pageName = "DiaryEditPage"

    companion object {
        /**
         * A diaryId of 0 means "create": the id extra is only written when positive, so onCreate
         * falls back to 0 and sets isEdit false. The category goes under "subType", the first of
         * the three keys onCreate checks.
         */
        fun start(context: android.content.Context, diaryId: Int = 0, category: String = "private_1") {
            val intent = Intent(context, DiaryEditActivity::class.java).apply {
                if (diaryId > 0) putExtra("diary_id", diaryId)
                putExtra("subType", category)
            }
            context.startActivity(intent)
        }
    }

    internal lateinit var binding: ActivityDiaryEditBinding
    internal lateinit var editor: EditorController
    internal lateinit var vm: DiaryEditViewModel
    private lateinit var toolBar: RichTextToolBar

    /**
     * 0 while creating; set from the intent only, and isEdit is derived from it once in onCreate.
     */
    internal var diaryId = 0
    internal var diaryCategory = "private_1"
    internal var isEdit = false
    /**
     * Mirrors the editor's "bold" state from onStateChanged and is only read when building a
     * draft's fontStyle.
     */
    internal var isBold = false
    internal var isKeyboardVisible = false
    /**
     * Pixel height of the keyboard from the last time it was detected as opening; used as the
     * toolbar's starting offset for its slide-in.
     */
    internal var keyboardHeight = 0
    internal var isPublic = false
    /**
     * Set by any editor content change and cleared after a draft restore or a successful save;
     * onBackPressed skips the exit dialog while it is false.
     */
    private var hasChanges = false
    /**
     * Once true, the clock stops overwriting tvDateTime, so a date the user or a draft supplied
     * stays put.
     */
    private var userPickedTime = false
    /**
     * Empty means no draft belongs to this screen. saveDraft fills it on first use so later saves
     * replace the same entry, and deleteDraft clears it.
     */
    internal var draftId = ""
    private var pendingDraftContent: String? = null // 草稿 HTML 待 WebView 加载完成后设置
    /**
     * Read once in onCreate and refreshed on AUTOBIOGRAPHY_SAVE_SUCCESS; it decides the image
     * limit and whether drafts may be saved.
     */
    private var isVip = false
    /**
     * While true, back presses and further generate clicks are refused; set and cleared only
     * through updateAutobiographyButtonState.
     */
    private var isGeneratingAutobiography = false

    // 时钟 Handler：每秒更新"新建日记"日期时间为当前时间
    private val clockHandler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself every second for the whole life of the activity, until onDestroy removes it.
     * After an edit load or a picked time it keeps ticking but writes nothing.
     */
    private val clockRunnable = object : Runnable {
        override fun run() {
            if (!isEdit && !userPickedTime) {
                val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
                binding.tvDateTime.text = now
            }
            clockHandler.postDelayed(this, 1000)
        }
    }
    /**
     * Compressed cache files picked during this session. Its size is the count checked against the
     * per-entry image limit, uploadLocalImages uses it as a by-name fallback, and a successful
     * save deletes the files. It counts files added, not images still present in the HTML.
     */
    private val localImageFiles = mutableListOf<File>()
    /**
     * GetContent delivers null when the user backs out of the picker, and nothing happens in that
     * case.
     */
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri -> uri?.let { handleImagePicked(it) } }

    /**
     * Any denied permission shows the toast; the picker opens only when every requested permission
     * in the result map is granted.
     */
    private val storagePermissionLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions.values.all { it }) {
            launchImagePicker()
        } else {
            showToast("未授权存储权限，无法插入图片")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDiaryEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        diaryId = intent.getIntExtra("diary_id", 0)
        // The first non-null extra wins: for example, an intent carrying only
        // "category"="autobiography" yields "autobiography", and one carrying none of the three
        // keys yields "private_1".
        diaryCategory = intent.getStringExtra("subType")
            ?: intent.getStringExtra("sub_type")
            ?: intent.getStringExtra("category")
            ?: "private_1"
        isEdit = diaryId > 0

        isVip = StorageManager.getInstance().isVip()
        // 标题取自分类名
        setTitle(resolveCategoryLabel(diaryCategory))

        // 隐藏 ToolbarActivity 自带的返回按钮
        ivBack.visibility = View.GONE

        // 自传新建页面：显示「是否公开」开关，初始为关闭
        if (diaryCategory == "autobiography" && !isEdit) {
            // Only a brand-new autobiography gets the public switch; isPublic is then tracked
            // purely through this callback.
            binding.layoutPublicSwitch.visibility = View.VISIBLE
            binding.dividerPublicSwitch.visibility = View.VISIBLE
            binding.switchPublic.setChecked(false, false, false)
            binding.switchPublic.setOnCheckedChangeCallback { checked, _ ->
                isPublic = checked
            }
        }

        // 新建时：右上角显示「一键生成自传」按钮
        if (!isEdit) {
            setupAutobiographyButton()
        }

        // 显示顶部撤销 / 重做按钮
        btnToolbarUndo.visibility = View.VISIBLE
        btnToolbarRedo.visibility = View.VISIBLE

        // Editor, toolbar and clock come first so that loadDraftFromIntent can overwrite the clock
        // text and queue HTML for the editor's onPageFinished hook.
        initEditor()
        initToolBar()
        initDateTime()
        initMoodWeather()

        // 恢复草稿（从日记草稿箱点击进入时带入）
        loadDraftFromIntent()

        // The ViewModel is created after the draft is restored. In edit mode a draft only keeps
        // its id, so the server data loaded here is what fills the form.
        vm = ViewModelProvider(this)[DiaryEditViewModel::class.java]

        if (isEdit) {
            vm.loadDiary(diaryId)
        }

        vm.diaryDetail.observe(this) { item ->
            item ?: return@observe
            binding.etDiaryTitle.setText(item.title)
            editor.setHtml(item.content ?: "")
            // A blank mood falls back to moodText, so older entries without the emoji-formatted
            // mood still show something.
            binding.etMood.setText(item.mood?.takeIf { it.isNotBlank() } ?: item.moodText)
            binding.etWeather.setText(item.weather ?: "")
            // 用服务器返回的分类替换 intent 取到的分类
            diaryCategory = item.category.takeIf { it.isNotEmpty() } ?: diaryCategory
            setTitle(resolveCategoryLabel(diaryCategory))
            if (item.diaryDate.isNotEmpty()) {
                // diaryTime is treated as Unix seconds and only its local time of day is shown;
                // the date part always comes from diaryDate. With diaryTime 0 the field shows the
                // bare date.
                val timeStr = if (item.diaryTime > 0) {
                    SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(item.diaryTime * 1000L))
                } else ""
                binding.tvDateTime.text = if (timeStr.isNotEmpty()) "${item.diaryDate} $timeStr" else item.diaryDate
                userPickedTime = true
            }
        }

        vm.saveSuccess.observe(this) { success ->
            if (success == true) {
                EventBus.emit(EventId.DIARY_UPDATED, mapOf("category" to diaryCategory))
                deleteDraft()
                // 保存成功后清理已上传的本地图片
                localImageFiles.forEach { it.delete() }
                localImageFiles.clear()
                hasChanges = false
                finish()
            }
        }

        vm.errorMessage.observe(this) { msg ->
            msg ?: return@observe
            showError(null, msg)
            vm.clearError()
        }

        lifecycleScope.launch {
            // Keeps isVip current, so a status change made elsewhere lifts the draft and image
            // limits on this open screen.
            EventBus.onEvent(EventId.AUTOBIOGRAPHY_SAVE_SUCCESS) { _ ->
                isVip = StorageManager.getInstance().isVip()
            }
        }
    }

    private fun initEditor() {
        editor = EditorController(this)
        editor.init(binding.webEditor)

        btnToolbarUndo.setOnClickListener { editor.undo() }
        btnToolbarRedo.setOnClickListener { editor.redo() }

        // Any edit marks the page dirty; this is the only place hasChanges becomes true.
        editor.onContentChanged = { _ ->
            hasChanges = true
        }

        editor.onStateChanged = { activeStates ->
            toolBar.updateState(activeStates)
            isBold = activeStates.contains("bold")
        }

        // WebView 页面加载完成后恢复草稿内容
        editor.onPageFinished = {
            pendingDraftContent?.let {
                if (it.isNotEmpty()) {
                    editor.setHtml(it)
                    hasChanges = false
                }
                pendingDraftContent = null
            }
        }

        // 文本超限提示
        editor.onTextLimitReached = {
            showToast("已达到最大字数限制")
        }
    }

    private fun initToolBar() {
        toolBar = RichTextToolBar(this)
        binding.toolbarContainer.addView(toolBar)

        // 返回（带保存草稿确认）
        toolBar.setOnBackClick {
            // Routes through onBackPressed so the toolbar's back button gets the same generating
            // guard and save-draft dialog as the system back key.
            onBackPressed()
        }

        // 加粗
        toolBar.setOnBoldClick {
            editor.bold()
        }

        // 插入图片
        toolBar.setOnImageClick {
            pickImage()
        }

        // 保存（通过 ToolBar 按钮）
        toolBar.setOnSaveClick {
            saveDiary()
        }

        // 颜色选择
        toolBar.setOnColorClick { colorValue ->
            editor.setTextColor(colorValue)
        }

        // 对齐
        toolBar.setOnAlignClick { align ->
            when (align) {
                "left" -> editor.alignLeft()
                "center" -> editor.alignCenter()
                "right" -> editor.alignRight()
            }
        }

        // 键盘高度监听
        setupKeyboardListener()
    }

    private fun initDateTime() {
        // New entries show seconds and start the one-second clock. Edit mode shows a
        // minute-precision "now" only until the diary detail observer replaces it.
        if (!isEdit) {
            // 新建模式：显示当前时间到秒，每秒走一次；userPickedTime=true 后不再刷新
            binding.tvDateTime.text = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
            clockHandler.postDelayed(clockRunnable, 1000)
        } else {
            binding.tvDateTime.text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())
        }
        binding.layoutDateTime.setOnClickListener { selectDateTime() }
    }

    /**
     * Seeds the picker from the text currently shown. "yyyy-MM-dd HH:mm:ss" is split on the space,
     * then on "-" and ":". Any missing piece falls back to year 2024, January 1, 00:00. mapNotNull
     * drops non-numeric pieces, which shifts later indices.
     */
    private fun selectDateTime() {
        val currentText = binding.tvDateTime.text.toString()
        val parts = currentText.split(" ")
        val datePart = parts.getOrNull(0)?.split("-")?.mapNotNull { it.toIntOrNull() }
        val timePart = parts.getOrNull(1)?.split(":")?.mapNotNull { it.toIntOrNull() }

        val year = datePart?.getOrNull(0) ?: 2024
        val month = datePart?.getOrNull(1) ?: 1
        val day = datePart?.getOrNull(2) ?: 1
        val hour = timePart?.getOrNull(0) ?: 0
        val minute = timePart?.getOrNull(1) ?: 0

        val sheetDialog = BottomSheetDialog(this)
        val sheetView = LayoutInflater.from(this).inflate(R.layout.dialog_datetime_picker, null)

        val npYear = sheetView.findViewById<NumberPicker>(R.id.npYear)
        val npMonth = sheetView.findViewById<NumberPicker>(R.id.npMonth)
        val npDay = sheetView.findViewById<NumberPicker>(R.id.npDay)
        val npHour = sheetView.findViewById<NumberPicker>(R.id.npHour)
        val npMinute = sheetView.findViewById<NumberPicker>(R.id.npMinute)

        // The year wheel covers 2000 to 2099 and does not wrap, while month, day, hour and minute
        // keep the picker's default wrapping.
        npYear.minValue = 2000
        npYear.maxValue = 2099
        npYear.value = year
        npYear.displayedValues = (2000..2099).map { "${it}年" }.toTypedArray()
        npYear.wrapSelectorWheel = false

        npMonth.minValue = 1
        npMonth.maxValue = 12
        npMonth.value = month
        npMonth.displayedValues = (1..12).map { String.format("%02d月", it) }.toTypedArray()

        // Day always offers 1 to 31 whatever the month; the confirm handler formats the chosen
        // numbers without checking them against a calendar.
        npDay.minValue = 1
        npDay.maxValue = 31
        npDay.value = day
        npDay.displayedValues = (1..31).map { String.format("%02d日", it) }.toTypedArray()

        npHour.minValue = 0
        npHour.maxValue = 23
        npHour.value = hour
        npHour.displayedValues = (0..23).map { String.format("%02d", it) }.toTypedArray()

        npMinute.minValue = 0
        npMinute.maxValue = 59
        npMinute.value = minute
        npMinute.displayedValues = (0..59).map { String.format("%02d", it) }.toTypedArray()

        sheetView.findViewById<View>(R.id.tvCancel).setOnClickListener {
            sheetDialog.dismiss()
        }

        sheetView.findViewById<View>(R.id.tvConfirm).setOnClickListener {
            // The picker has no seconds, so the current clock second is appended to keep the
            // "yyyy-MM-dd HH:mm:ss" shape that saveDraft slices. For example, 09:05 picked at
            // second 42 gives "... 09:05:42".
            val cal = Calendar.getInstance()
            val newText = String.format(
                "%04d-%02d-%02d %02d:%02d:%02d",
                npYear.value, npMonth.value, npDay.value, npHour.value, npMinute.value, cal.get(Calendar.SECOND)
            )
            binding.tvDateTime.text = newText
            userPickedTime = true
            sheetDialog.dismiss()
        }

        sheetDialog.setContentView(sheetView)

        // 透明背景
        sheetDialog.window?.decorView
            ?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            ?.setBackgroundColor(Color.TRANSPARENT)

        sheetDialog.show()
    }

    private fun initMoodWeather() {
        // Mood items read "emoji label". That inner space is what normalizeMoodForSubmit uses to
        // recognise a picked option.
        val moodOptions = MOOD_OPTIONS.map { "${it.emoji} ${it.label}" }
        setupDropdown(binding.layoutMood, binding.etMood, binding.tvMoodArrow, moodOptions)

        val weatherOptions = WEATHER_OPTIONS
        setupDropdown(binding.layoutWeather, binding.etWeather, binding.tvWeatherArrow, weatherOptions)
    }

    /**
     * 从草稿箱恢复内容
     * draft_id 非空时说明是从草稿箱点进来的
     * 恢复标题 + HTML 内容 + 心情/天气/时间/公开状态
     */
    private fun loadDraftFromIntent() {
        val incomingDraftId = intent.getStringExtra("draft_id") ?: ""
        // An intent without draft_id restores nothing and leaves draftId empty.
        if (incomingDraftId.isEmpty()) return
        draftId = incomingDraftId

        // 编辑已有日记时，草稿仅恢复 draftId（用于保存后删除），不覆盖已加载的服务器数据
        if (isEdit) return

        intent.getStringExtra("draft_title")?.takeIf { it.isNotEmpty() }?.let {
            binding.etDiaryTitle.setText(it)
        }
        intent.getStringExtra("draft_content")?.takeIf { it.isNotEmpty() }?.let {
            // WebView 可能未就绪，缓存到 pendingDraftContent，等 onPageFinished 再设置
            pendingDraftContent = it
        }
        intent.getStringExtra("draft_mood")?.takeIf { it.isNotEmpty() }?.let { mood ->
            binding.etMood.setText(mood)
        }
        intent.getStringExtra("draft_weather")?.takeIf { it.isNotEmpty() }?.let { weather ->
            binding.etWeather.setText(weather)
        }
        // draft_time 与 draft_date 合并成完整日期时间
        val draftDate = intent.getStringExtra("draft_date") ?: ""
        val draftTimeOnly = intent.getStringExtra("draft_time") ?: ""
        // A date without a time becomes midnight, for example "yyyy-MM-dd 00:00:00".
        // userPickedTime then stops the clock from replacing it a second later.
        if (draftDate.isNotEmpty()) {
            val fullDateTime = "$draftDate ${if (draftTimeOnly.isEmpty()) "00:00:00" else draftTimeOnly}"
            binding.tvDateTime.text = fullDateTime
            userPickedTime = true
        }
        // 自传草稿恢复公开状态
        val draftIsPublic = intent.getBooleanExtra("draft_is_public", false)
        // The stored public flag is honoured only for the autobiography category. It is applied to
        // the switch and isPublic directly, because the switch callback exists only for new
        // autobiographies.
        if (diaryCategory == "autobiography" && draftIsPublic) {
            binding.switchPublic.setChecked(true, false, false)
            isPublic = true
        }
    }

    private fun setupDropdown(anchor: View, editText: EditText, arrow: TextView, items: List<String>) {
        // The popup is built once per field and reused. It is modal with a fixed 300dp height, and
        // a pick copies the exact item text into the still-editable field.
        val popup = ListPopupWindow(this).apply {
            setAdapter(
                ArrayAdapter(
                    this@DiaryEditActivity,
                    R.layout.item_dropdown_mood,
                    items
                )
            )
            anchorView = anchor
            isModal = true
            val itemHeight = android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP, 300f, anchor.resources.displayMetrics
            ).toInt()
            height = itemHeight

            setOnItemClickListener { _, _, position, _ ->
                editText.setText(items[position])
                dismiss()
            }

            setOnDismissListener {
                arrow.animate().rotation(0f).setDuration(200).start()
            }
        }

        // The anchor toggles the popup. Width is read at show time because the anchor has no
        // measured width while onCreate runs. The arrow turns 180° on open and back to 0 in the
        // dismiss listener.
        anchor.setOnClickListener {
            if (popup.isShowing) {
                popup.dismiss()
            } else {
                popup.width = anchor.width
                arrow.animate().rotation(180f).setDuration(200).start()
                popup.show()
                popup.listView?.isVerticalScrollBarEnabled = false
            }
        }
    }

    // ===== 图片插入 =====

    private fun pickImage() {
        // VIP users may add 5 images per entry and others 1, counted by localImageFiles. For
        // example, a non-VIP user with one picked file gets the upgrade hint instead of the
        // picker.
        val maxImages = if (isVip) 5 else 1
        if (localImageFiles.size >= maxImages) {
            val msg = "每篇最多插入 $maxImages 张图片${if (isVip) "" else "，开通 VIP 可插 5 张"}"
            showToast(msg)
            return
        }

        // Without permission a rationale dialog comes first. When it is accepted, the picker opens
        // directly if needRequestStorage says no runtime request is needed; otherwise the system
        // request runs and its result is handled by storagePermissionLauncher.
        if (!PermissionHelper.hasStoragePermission(this)) {
            PermissionHelper.showStorageRationaleDialog(this) {
                if (!PermissionHelper.needRequestStorage()) {
                    launchImagePicker()
                } else {
                    storagePermissionLauncher.launch(PermissionHelper.STORAGE_PERMISSIONS)
                }
            }
            return
        }
        launchImagePicker()
    }

    private fun launchImagePicker() {
        // 插入前通知编辑器准备插入位置
        editor.webView.evaluateJavascript("RichEditor.prepareInsert();", null)
        imagePickerLauncher.launch("image/*")
    }

    /**
     * Copies the picked content into a timestamp-named cache file, shrinks it, records it in
     * localImageFiles, then inserts its absolute path on the main thread. Any exception along the
     * way becomes a log line and a toast.
     */
    private fun handleImagePicked(uri: Uri) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val tempFile = File(cacheDir, "diary_img_${System.currentTimeMillis()}.jpg")
                contentResolver.openInputStream(uri)?.use { input ->
                    FileOutputStream(tempFile).use { output ->
                        input.copyTo(output)
                    }
                }
                val compressed = compressImage(tempFile, 1920, 80)
                localImageFiles.add(compressed)
                val filePath = compressed.absolutePath

                withContext(Dispatchers.Main) {
                    insertPickedImage(filePath)
                }
            } catch (e: Exception) {
                Logger.error("图片选择失败: ${e.message}")
                withContext(Dispatchers.Main) {
                    showToast("图片选择失败")
                }
            }
        }
    }

    /**
     * Reads only the bounds first, and images 1920px wide or less are returned untouched.
     * Otherwise the integer ratio becomes inSampleSize: a 4000px width gives 2, while a 3000px
     * width gives 1 and is re-encoded at full size. Height is not considered.
     */
    private fun compressImage(file: File, maxWidth: Int, quality: Int): File {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, options)
        if (options.outWidth <= maxWidth) return file

        val scale = (options.outWidth.toFloat() / maxWidth).toInt().coerceAtLeast(1)
        val sampled = BitmapFactory.Options().apply { inSampleSize = scale }
        val bitmap = BitmapFactory.decodeFile(file.absolutePath, sampled) ?: return file

        // The input already lives in cacheDir under the same name, so the JPEG overwrites it in
        // place; the two File objects are then equal and the delete is skipped.
        val compressed = File(cacheDir, file.name)
        compressed.outputStream().use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        }
        bitmap.recycle()
        if (compressed != file) file.delete()
        return compressed
    }

    /**
     * 心情文字提交前兜底：已含空格（选项格式 emoji + 文字）则保持原样，否则在首部拼接默认心情 emoji（💙）+ 空格。
     */
    internal fun normalizeMoodForSubmit(): String {
        // A blank value is returned untrimmed. Any space counts as the option format, so "very
        // happy" stays as it is, while "happy" becomes "💙 happy".
        val raw = binding.etMood.text.toString()
        if (raw.isBlank()) return raw
        if (raw.contains(" ")) return raw  // 选项文本已含 emoji 格式，保持原样。
        return "💙 $raw"  // 手动文本加默认心情 emoji 兜底。
    }

    /**
     * 天气文字提交前兜底：逻辑同上，默认天气 emoji 为 ☁️。
     */
    internal fun normalizeWeatherForSubmit(): String {
        val raw = binding.etWeather.text.toString()
        if (raw.isBlank()) return raw
        if (raw.contains(" ")) return raw  // 选项文本已含 emoji 格式，保持原样。
        return "☁️ $raw"                    // 手动文本加默认天气 emoji 兜底。
    }

    /**
     * 将 HTML 中所有 file:// 的 img src 上传，替换为返回的 URL。
     */
    internal suspend fun uploadLocalImages(html: String): String {
        val fileImgTagRegex = Regex(
            """<img[^>]*src=['"]([^'"]*file://[^'"]*)['"][^>]*>""",
            RegexOption.IGNORE_CASE
        )
        val localSrcs = fileImgTagRegex.findAll(html)
            .map { match -> match.groupValues[1] }
            .filter { it.startsWith("file://") }
            .distinct()
            .toList()

        if (localSrcs.isEmpty()) return html

        var resultHtml = html
        for (src in localSrcs) {
            val rawPath = src.replace(Regex("^file:+/*"), "/")
            val file = File(rawPath)
            if (file.exists()) {
                val res = ApiRepository.uploadImage(file, "private")
                val uploaded = res.data
                // Codes 200 and 0 both count as success. Any failure throws and aborts the whole
                // save, and the partially rewritten HTML is discarded with it.
                if ((res.code != 200 && res.code != 0) || uploaded == null) {
                    throw RuntimeException("图片上传失败: $src")
                }
                resultHtml = resultHtml.replace(src, uploaded.url)
                Logger.info("[uploadLocalImages] 上传成功: $src -> ${uploaded.url}")
            } else {
                // If the path no longer resolves, a session file whose name appears in the src is
                // tried instead. If neither exists, the save fails with the missing path in its
                // message.
                val fallbackFile = localImageFiles.firstOrNull { src.contains(it.name) }
                if (fallbackFile != null && fallbackFile.exists()) {
                    val res = ApiRepository.uploadImage(fallbackFile, "private")
                    val uploaded = res.data
                    if ((res.code != 200 && res.code != 0) || uploaded == null) {
                        throw RuntimeException("图片上传失败: ${fallbackFile.name}")
                    }
                    resultHtml = resultHtml.replace(src, uploaded.url)
                    Logger.info("[uploadLocalImages] 上传成功(list): ${fallbackFile.name} -> ${uploaded.url}")
                } else {
                    Logger.error("[uploadLocalImages] 文件不存在: $rawPath")
                    throw RuntimeException("图片文件不存在: $rawPath")
                }
            }
        }
        return resultHtml
    }

    /**
     * 保存日记
     * 1. 上传 file:// 图片
     * 2. 提交日记（创建/编辑）
     * 3. 删除本地图片文件
     */
    private fun saveDiary() {
        showLoading("保存中...")
        // The HTML arrives through a callback from the WebView, and the uploads run on an IO
        // coroutine. The success path ends in the saveSuccess observer; only failures are handled
        // here, where the exception message, such as an upload error, becomes the toast.
        editor.getHtmlAsync { htmlContent ->
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val finalHtml = normalizeImgTags(uploadLocalImages(htmlContent))
                    // Builds DiaryCreateParams from the form and creates or updates the diary.
                    saveDiaryContent(finalHtml)
                } catch (e: Exception) {
                    Logger.error("保存日记失败: ${e.message}")
                    withContext(Dispatchers.Main) {
                        dismissLoading()
                        showToast(e.message ?: "保存失败")
                    }
                }
            }
        }
    }

    /** 本地时间 → unix 时间戳（秒） */
    internal fun computeUnixTimestamp(dateStr: String, timeStr: String): Long {
        return try {
            // Accepts "HH:mm" by adding ":00", so "08:30" is parsed as 08:30:00 in the device's
            // default time zone. An unparseable pair yields the current time; either way the
            // result is in seconds.
            val timePart = if (timeStr.length == 5) "$timeStr:00" else timeStr
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            val date = sdf.parse("${dateStr}T${timePart}")
            (date?.time ?: System.currentTimeMillis()) / 1000L
        } catch (e: Exception) { System.currentTimeMillis() / 1000L }
    }

    // ===== 自传一键生成 =====

    /** 在编辑页 toolbar 右上角显示自传生成按钮 */
    private fun setupAutobiographyButton() {
        btnAutobiography.visibility = View.VISIBLE
        // 设置样式
        val radius = dp(13)
        val pressedBg = android.graphics.drawable.GradientDrawable().apply {
            setColor(android.graphics.Color.parseColor("#9C27B0"))
            cornerRadius = radius.toFloat()
        }
        btnAutobiography.background = pressedBg
        btnAutobiography.setTextColor(android.graphics.Color.WHITE)

        btnAutobiography.setOnClickListener {
            handleGenerateAutobiography()
        }
    }

    /** 设置自传按钮不同状态（正常/loading/禁用）—— 根据 isGeneratingAutobiography 同步按钮可点击性 */
    internal fun updateAutobiographyButtonState(isLoading: Boolean) {
        // The single place that sets isGeneratingAutobiography, so the flag, the label, the
        // grey-or-purple fill and the button's enabled state always change together.
        isGeneratingAutobiography = isLoading
        btnAutobiography.text = if (isLoading) "正在生成中…" else "一键生成自传"
        val radius = dp(13)
        val pressedBg = android.graphics.drawable.GradientDrawable().apply {
            setColor(android.graphics.Color.parseColor(if (isLoading) "#CCCCCC" else "#9C27B0"))
            cornerRadius = radius.toFloat()
        }
        btnAutobiography.background = pressedBg
        // 生成中禁用按钮，避免重复点击
        btnAutobiography.isEnabled = !isLoading
    }

    /**
     * 点击"一键生成自传"按钮时调用。
     * 校验是否有内容 → 执行生成。
     */
    private fun handleGenerateAutobiography() {
        // 生成中直接忽略重复点击
        if (isGeneratingAutobiography) return
        // The guard above only covers clicks after the flag is set. The flag flips inside this
        // callback, once non-blank HTML has been confirmed.
        editor.getHtmlAsync { html ->
            if (html.isBlank()) { showToast("请先输入日记内容"); return@getHtmlAsync }
            // 生成前先让 WebView 失焦
            editor.webView.let {
                if (it.hasFocus()) it.clearFocus()
            }
            updateAutobiographyButtonState(true)
            showLoading("正在生成自传...")
            CoroutineScope(Dispatchers.IO).launch {
                // Generates the text and opens AutobiographyEditActivity with it.
                generateAutobiography(html)
            }
        }
    }

    /**
     * 从 HTML 内容中提取纯文字，用于发送给 AI 服务。
     * 会先移除 <img> 等 HTML 标签，再清理空白和 HTML 实体。
     */
    internal fun stripHtmlForAI(html: String): String {
        // Removes every tag, including img, then decodes a few entities and deletes all
        // whitespace. "<p>Hi there</p>" becomes "Hithere". Because &amp; is decoded after &lt;,
        // "&amp;lt;" ends as "&lt;" rather than "<".
        if (html.isEmpty()) return ""
        return html
            .replace(Regex("<[^>]*>"), "")              // 去除所有 HTML 标签
            .replace("&nbsp;", "")                       // 清理 HTML 实体
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&amp;", "&")
            .replace("&quot;", "\"")
            .replace(Regex("\\s+"), "")                 // 去除所有空白字符
    }

    /**
     * Fixed labels for the two autobiography keys. For "private_N", a user-defined name from the
     * cached JSON list is used when present; a missing cache, missing key or unparseable JSON
     * falls back to CategoryDefaults. Any other key is shown as is.
     */
    private fun resolveCategoryLabel(category: String): String {
        if (category == "autobiography") return "自传日记"
        if (category == "autobiography_source") return "自传原文"
        // 私密目录：优先从本地缓存取用户自定义名字；缓存缺失或该 key 不在缓存里时回退默认
        if (category.startsWith("private_")) {
            val cacheStorage = StorageManager.getInstance()
            if (cacheStorage.hasPrivateCategoriesCache()) {
                try {
                    val cached = Gson().fromJson<List<PrivateCategoryItem>>(
                        cacheStorage.privateCategoriesCache,
                        object : TypeToken<List<PrivateCategoryItem>>() {}.type,
                    )
                    cached?.find { it.key == category }?.name?.let { return it }
                } catch (_: Exception) {}
            }
            return CategoryDefaults.getName(category)
        }
        // 未知 key：原样显示
        return category
    }

    /**
     * The result is truncated to whole pixels.
     */
    private fun dp(dp: Int): Int = android.util.TypedValue.applyDimension(
        android.util.TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics
    ).toInt()

    // ===== 键盘与工具栏 =====

    private fun setupKeyboardListener() {
        // Compares the root height with the bottom of the visible frame. With a 2400px root and a
        // visible bottom of 1500, the 900px gap is more than 600, so the keyboard counts as open
        // and keyboardHeight becomes 900. Only changes of state trigger the toolbar.
        val rootView = window.decorView.rootView
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rect = Rect()
                rootView.getWindowVisibleDisplayFrame(rect)
                val heightDiff = rootView.height - rect.bottom
                // 可见区域被遮挡超过四分之一视为键盘弹出
                val visible = heightDiff > rootView.height / 4
                if (visible == isKeyboardVisible) return
                isKeyboardVisible = visible
                if (visible) {
                    keyboardHeight = heightDiff
                    showToolBarWithAnimation()
                } else {
                    hideToolBarWithAnimation()
                }
            }
        })
    }

    internal fun showToolBarWithAnimation() {
        // The toolbar starts pushed down by the keyboard height and slides up to 0 over 350ms with
        // a decelerating curve.
        toolBar.translationY = keyboardHeight.toFloat()
        toolBar.animate()
            .translationY(0f)
            .setDuration(350)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    internal fun hideToolBarWithAnimation() {
        // Resets the offset at once; no animation runs on the way down.
        toolBar.translationY = 0f
    }

    // ===== 返回 / 草稿 =====

    private val currentDraftBaseKey: String
        get() = if (diaryCategory == "autobiography" || diaryCategory == "autobiography_source")
                    "autobiographyDraftDiaries"
                else "offlineDiaries"

    /**
     * With silent set, nothing is toasted. Blank editor HTML saves nothing. Stored JSON that fails
     * to parse is treated as an empty list, so the write below replaces it.
     */
    private fun saveDraft(silent: Boolean = false) {
        try {
            val html = editor.htmlContent
            if (html.isBlank()) {
                if (!silent) showToast("请先输入内容")
                return
            }

            val s = StorageManager.getInstance()
            val key = s.getDraftKey(currentDraftBaseKey)
            val draftsJson = s.getString(key, "[]") ?: "[]"
            val gson = Gson()
            val listType = object : TypeToken<MutableList<OfflineDiaryItem>>() {}.type
            val drafts: MutableList<OfflineDiaryItem> = try {
                gson.fromJson(draftsJson, listType) ?: mutableListOf()
            } catch (_: Exception) {
                mutableListOf()
            }

            var currentDraftId = draftId
            if (currentDraftId.isEmpty()) {
                currentDraftId = System.currentTimeMillis().toString()
                draftId = currentDraftId
            }

            // Slices the displayed text by position: "yyyy-MM-dd HH:mm:ss" yields the first 10 and
            // then 8 characters. The edit-mode "yyyy-MM-dd HH:mm" text yields a 5-character time.
            val dateTimeStr = binding.tvDateTime.text.toString()
            val dateStr = dateTimeStr.take(10)
            val timeSecStr = dateTimeStr.drop(11).take(8)
            val safeTimeStr = if (timeSecStr.isNotEmpty()) timeSecStr else dateTimeStr.drop(11).take(5) + ":00"

            // The first img src of any kind becomes the draft's thumbnail.
            val imgRegex = Regex("""<img[^>]*src=['"]([^'"]*)['"]""")
            val imgMatch = imgRegex.find(html)
            var imgSrc = imgMatch?.groupValues?.getOrNull(1)?.trim() ?: ""
            // 损坏的 file/// 前缀补成 file:/// 避免被判为在线地址
            if (imgSrc.startsWith("file///")) {
                imgSrc = "file:///" + imgSrc.removePrefix("file///")
            }

            val draft = OfflineDiaryItem(
                draftId = currentDraftId,
                editDiaryId = if (isEdit && diaryId > 0) diaryId else null,
                title = binding.etDiaryTitle.text.toString(),
                content = html,
                category = diaryCategory,
                diaryDate = dateStr,
                diaryTime = safeTimeStr,
                fontStyle = if (isBold) "bold" else "default",
                backgroundColor = "medium",
                createTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).format(Date()),
                mood = normalizeMoodForSubmit().trim(),
                weather = normalizeWeatherForSubmit().trim(),
                thumbnailUrl = imgSrc,
            )

            // Matching on draftId replaces the earlier copy of this draft instead of adding
            // another.
            val existingIndex = drafts.indexOfFirst { it.draftId == draftId }
            if (existingIndex >= 0) drafts[existingIndex] = draft else drafts.add(draft)

            // 草稿箱按创建时间倒序
            drafts.sortByDescending { it.createTime }

            // 最多保留 20 份
            val saved = if (drafts.size > 20) drafts.take(20) else drafts
            s.put(key, gson.toJson(saved))

            EventBus.emit(EventId.DIARY_UPDATED)
            if (!silent) showToast("已保存到草稿箱")
        } catch (e: Exception) {
            Logger.error("保存草稿失败: ${e.message}")
            if (!silent) showToast("草稿保存失败")
        }
    }

    private fun deleteDraft() {
        // With no draft id there is nothing to delete. A null or unparseable stored list also
        // returns without writing anything.
        if (draftId.isEmpty()) return
        try {
            val s = StorageManager.getInstance()
            val key = s.getDraftKey(currentDraftBaseKey)
            val draftsJson = s.getString(key, "[]") ?: "[]"
            val gson = Gson()
            val listType = object : TypeToken<MutableList<OfflineDiaryItem>>() {}.type
            val drafts: MutableList<OfflineDiaryItem> = try {
                gson.fromJson<MutableList<OfflineDiaryItem>>(draftsJson, listType) ?: return
            } catch (_: Exception) {
                return
            }
            drafts.removeAll { it.draftId == draftId }
            s.put(key, gson.toJson(drafts))
            // 通知草稿已删除
            EventBus.emit(EventId.DRAFT_DELETE_REQUIRED, mapOf("draftId" to draftId))
            // Cleared after deletion so a later saveDraft starts a new entry instead of reusing
            // the removed id.
            draftId = ""
        } catch (e: Exception) {
            Logger.error("删除草稿失败: ${e.message}")
        }
    }

    override fun onBackPressed() {
        // 自传生成中禁止返回
        if (isGeneratingAutobiography) {
            showToast("正在生成，请稍等...")
            return
        }
        // Checks run in order: generating blocks exit, empty HTML leaves at once, and untouched
        // content leaves at once. Only dirty content reaches the dialog.
        val hasContent = editor.htmlContent.isNotBlank()

        if (!hasContent) {
            super.onBackPressed()
            return
        }

        if (!hasChanges) {
            super.onBackPressed()
            return
        }

        val context = this
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_save_exit, null)

        val dialog = AlertDialog.Builder(context, R.style.RoundedDialog)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        // Discard leaves without saving, and the local image files are left as they are.
        dialogView.findViewById<TextView>(R.id.btnDiscard).setOnClickListener {
            dialog.dismiss()
            super.onBackPressed()
        }

        val btnSaveDraft = dialogView.findViewById<TextView>(R.id.btnSaveDraft)
        if (!isVip) {
            btnSaveDraft.text = "保存草稿（VIP）"
        }
        // VIP users save the draft and the exit is posted 500ms later. Non-VIP users get a toast
        // and stay on the page with their content.
        btnSaveDraft.setOnClickListener {
            if (isVip) {
                dialog.dismiss()
                saveDraft()
                Handler(Looper.getMainLooper()).postDelayed({ super.onBackPressed() }, 500)
            } else {
                dialog.dismiss()
                showToast("开通 VIP 可使用草稿箱功能")
            }
        }

        dialogView.findViewById<TextView>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    /** 统一 <img> 标签写法 */
    internal fun normalizeImgTags(html: String): String {
        // Every img tag, matched case-insensitively, is rewritten as lowercase and self-closing.
        // `<IMG src="a">` and `<img src="a"/>` both become `<img src="a" />`.
        return Regex("<img\\b([^>]*)>", RegexOption.IGNORE_CASE).replace(html) { match ->
            val attrs = match.groupValues[1].replace(Regex("\\s*/\\s*$"), "")
            "<img$attrs />"
        }
    }

    // ===== 生命周期 =====

    override fun onDestroy() {
        // Stops the self-reposting clock. Otherwise the main looper would keep running it and keep
        // referencing the destroyed activity.
        clockHandler.removeCallbacks(clockRunnable)
        super.onDestroy()
    }
}
