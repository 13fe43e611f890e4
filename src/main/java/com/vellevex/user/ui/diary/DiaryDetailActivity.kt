/*
 * Shows one diary entry by id and lets the user preview and save its images. onResume asks
 * DiaryEditViewModel to load the entry, and the diaryDetail observer fills the date header, title,
 * mood and weather, then renders the HTML body through the rich-text Html class after newline
 * preprocessing. Image URLs pulled from the same HTML form previewImages; a tap or long press on
 * the text or in the pager picks an index in that list. Taps open a ViewPager2 overlay, and long
 * presses open a save dialog that downloads the image and writes it to the gallery. Html.sTextView
 * is static state: it is set on every render and cleared in onDestroy.
 */
package com.vellevex.user.ui.diary

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ImageSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.common.utils.PermissionHelper
import com.vellevex.user.databinding.ActivityDiaryDetailBinding
import com.vellevex.user.ui.common.BaseActivity
import com.bumptech.glide.Glide
import com.sophimp.are.inner.Html
import com.sophimp.are.listener.IOssServer
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DiaryDetailActivity : BaseActivity() {

    companion object {
        /**
         * Indexed by digit value (ch - '0'), so the array order must run from zero to nine.
         */
        private val CHINESE_DIGITS = charArrayOf('零', '一', '二', '三', '四', '五', '六', '七', '八', '九')
        /**
         * Indexed by Calendar.DAY_OF_WEEK - 1. Calendar.SUNDAY is 1, so the Sunday label must come
         * first.
         */
        private val WEEKDAYS = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        /**
         * Indexed by month - 1 after clamping to 0..11, so a month value of 13 shows the twelfth
         * label and 0 shows the first.
         */
        private val MONTHS = arrayOf(
            "一月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "十一月", "十二月"
        )

        fun start(context: Context, diaryId: Int) {
            context.startActivity(Intent(context, DiaryDetailActivity::class.java).apply {
                // The key must match the one read in onCreate. If the extra is missing, diaryId
                // stays 0 and onResume never loads anything.
                putExtra("diary_id", diaryId)
            })
        }
    }

    override val pageName = "DiaryDetailPage"

    private lateinit var binding: ActivityDiaryDetailBinding
    private lateinit var vm: DiaryEditViewModel
    private var diaryId = 0
    /**
     * One-shot guard, because the observer fires on every onResume reload and would otherwise
     * replay the fade-in each time.
     */
    private var hasAnimated = false

    // 预览相关
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Keeps previewIndex in step with swipes. The counter text changes only when more than one
        // image exists, because openPreview hides the counter for a single image.
        override fun onPageSelected(position: Int) {
            previewIndex = position
            if (previewImages.size > 1) {
                binding.tvPreviewCounter.text = "${position + 1} / ${previewImages.size}"
            }
        }
    }
    /**
     * URLs in document order. Position i is taken to match the i-th ImageSpan in the rendered
     * text. Each load replaces the whole list.
     */
    private var previewImages = listOf<String>()
    private var previewIndex = -1

    // 保存图片相关
    private var pendingSaveUrl: String? = null
    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires. If every requested permission is granted, saveCurrentImage
     * runs again and re-checks. If any is denied, a toast is shown instead.
     */
    private val saveImagePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions.values.all { it }) {
            saveCurrentImage()
        } else {
            showToast("未授权存储权限，无法保存图片")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDiaryDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs after setContentView because it reads binding.root and the button layout params.
        setupImmersive()

        // Global renderer configuration that must be in place before any fromHtml call. Any path
        // starting with "http" counts as a server path, URLs pass through unchanged, and a null
        // URL becomes an empty string.
        Html.sContext = applicationContext
        Html.ossServer = object : IOssServer {
            override fun isServerPath(path: String?): Boolean {
                return path != null && path.startsWith("http")
            }
            override fun getMemoAndDiaryImageUrl(url: String?): String {
                return url ?: ""
            }
            override fun obtainOssPrefixByType(type: String): String {
                return ""
            }
        }

        // Defaults to 0 when absent. onResume then skips loading, and the page stays invisible
        // because the entry animation never runs.
        diaryId = intent.getIntExtra("diary_id", 0)

        // The window draws under the status bar (see setupImmersive), so this spacer pushes the
        // content below it.
        val statusBarHeight = getStatusBarHeight()
        binding.statusBarSpacer.layoutParams = binding.statusBarSpacer.layoutParams.apply {
            height = statusBarHeight
        }

        // Start state for playEntryAnimation: invisible and shifted down 20dp. With density 3,
        // that is 60px, which animates back to 0.
        binding.scrollView.alpha = 0f
        binding.scrollView.translationY = 20 * resources.displayMetrics.density

        // Scoped to this activity, so the ViewModel and its LiveData outlive configuration
        // changes.
        vm = ViewModelProvider(this)[DiaryEditViewModel::class.java]

        // This observer runs on every reload, and the mood, weather and row views are shown or
        // hidden here to match each load.
        vm.diaryDetail.observe(this) { item ->
            if (item != null) {
                // Keeps the leading "YYYY-MM-DD" part. A shorter value passes through whole and
                // parseDate handles it.
                val dateStr = item.diaryDate.take(10)
                val dateInfo = parseDate(dateStr)

                // The raw date string is passed as well, because formatTimeFromDiary falls back to
                // it when diaryTime is not positive.
                binding.tvTime.text = formatTimeFromDiary(item.diaryTime, item.diaryDate)
                binding.tvDay.text = dateInfo.day
                binding.tvWeekday.text = dateInfo.weekday
                binding.tvMonth.text = dateInfo.month
                binding.tvYear.text = dateInfo.year

                // A blank or whitespace-only title hides the whole title section instead of
                // showing an empty line.
                val title = item.title.trim()
                if (title.isNotEmpty()) {
                    binding.titleSection.visibility = View.VISIBLE
                    binding.tvDiaryTitle.text = title
                    binding.tvDiaryTitle.setTextColor(getFontColor(item.fontColor))
                    binding.tvDiaryTitle.textSize = getFontSize(item.fontSize)
                } else {
                    binding.titleSection.visibility = View.GONE
                }

                // Null and blank values count as absent. The shared row is hidden only when both
                // mood and weather are absent.
                val mood = (item.mood ?: "").trim()
                val weather = (item.weather ?: "").trim()

                if (mood.isNotEmpty()) {
                    binding.tvMood.text = mood
                    binding.tvMood.visibility = View.VISIBLE
                } else {
                    binding.tvMood.visibility = View.GONE
                }
                if (weather.isNotEmpty()) {
                    binding.tvWeather.text = weather
                    binding.tvWeather.visibility = View.VISIBLE
                } else {
                    binding.tvWeather.visibility = View.GONE
                }
                if (mood.isNotEmpty() || weather.isNotEmpty()) {
                    binding.moodWeatherRow.visibility = View.VISIBLE
                } else {
                    binding.moodWeatherRow.visibility = View.GONE
                }

                val rawContent = item.content ?: ""
                Logger.info("[ARE render] 原始内容: $rawContent")

                // Extracted from the raw content, before preprocessing. Preprocessing changes only
                // newlines, so the img tags and their order stay the same in both.
                previewImages = extractImageUrls(rawContent)

                // 自定义预处理：只在标签外的换行转换为 <br>
                val preprocessed = preprocessNewlines(rawContent)
                Logger.info("[ARE render] 预处理后: $preprocessed")

                // Set before fromHtml and loadImages run, and cleared in onDestroy, so the static
                // field does not keep this view after the activity is gone.
                Html.sTextView = binding.tvContent
                val spanned = Html.fromHtml(preprocessed, Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH, null, null)
                Logger.info("[ARE render] 渲染后 Spanned 长度: ${spanned.length}")
                // SPANNABLE makes tv.text a Spannable. The long-press handler checks for that type
                // before looking up image spans.
                binding.tvContent.setText(spanned, TextView.BufferType.SPANNABLE)
                Html.loadImages(binding.tvContent)

                // Called on every load. The setOn…Listener calls and the movementMethod assignment
                // replace earlier handlers instead of stacking them.
                setupSaveImageDialog()
                setupImageClickHandlers()

                // Posted so the fade-in starts after the new text has been laid out.
                binding.tvContent.post {
                    playEntryAnimation()
                }
            }
        }

        vm.errorMessage.observe(this) { msg ->
            if (msg != null) {
                showError(null, msg)
                // Cleared after display so that LiveData does not deliver the same message again
                // to a later observer.
                vm.clearError()
            }
        }

        binding.btnBack.setOnClickListener { onBackPressed() }
        // Editing happens in another activity. When the user returns, onResume reloads the entry,
        // so changes show up here.
        binding.btnEdit.setOnClickListener { DiaryEditActivity.start(this, diaryId) }
        binding.btnPreviewClose.setOnClickListener { closePreview() }
    }

    override fun onResume() {
        super.onResume()
        // Loading on every resume rather than once in onCreate keeps the page current after edits.
        if (diaryId > 0) vm.loadDiary(diaryId)
    }

    override fun onDestroy() {
        super.onDestroy()
        Html.sTextView = null
    }

    private fun playEntryAnimation() {
        // A 400ms fade and slide, run only once per activity instance.
        if (hasAnimated) return
        hasAnimated = true
        binding.scrollView.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(400)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    private fun openPreview(index: Int) {
        if (previewImages.isEmpty()) return
        // Clamped so that a stale index cannot crash the pager. For example, with 3 images, index
        // 5 becomes 2.
        val idx = index.coerceIn(0, previewImages.size - 1)
        previewIndex = idx

        val scrollY = binding.scrollView.scrollY
        // A new adapter is built on each open, from the list as it stands now.
        binding.previewPager.adapter = ImagePreviewAdapter(previewImages) {
            closePreview()
        }
        // Jumps straight to the chosen page with no scroll animation from page 0.
        binding.previewPager.setCurrentItem(idx, false)

        if (previewImages.size > 1) {
            binding.tvPreviewCounter.text = "${idx + 1} / ${previewImages.size}"
            binding.tvPreviewCounter.visibility = View.VISIBLE
        } else {
            binding.tvPreviewCounter.visibility = View.GONE
        }

        // Unregistering first stops repeated opens from adding the same callback more than once.
        binding.previewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        binding.previewPager.registerOnPageChangeCallback(pageChangeCallback)

        binding.previewOverlay.visibility = View.VISIBLE
        binding.previewOverlay.alpha = 0f
        binding.previewOverlay.animate()
            .alpha(1f)
            .setDuration(250)
            .setInterpolator(DecelerateInterpolator())
            .start()

        // 预览打开后恢复滚动位置
        binding.scrollView.post { binding.scrollView.scrollTo(0, scrollY) }
    }

    private fun closePreview() {
        // Guards against closing twice. The overlay turns GONE and previewIndex resets to -1 only
        // after the 200ms fade ends.
        if (binding.previewOverlay.visibility != View.VISIBLE) return

        binding.previewOverlay.animate()
            .alpha(0f)
            .setDuration(200)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                binding.previewOverlay.visibility = View.GONE
                previewIndex = -1
            }
            .start()
    }

    // ========== 保存图片相关 ==========

    private fun showSaveDialog(index: Int) {
        // Indices outside the current list are ignored, and no dialog appears.
        if (index in previewImages.indices) {
            pendingSaveUrl = previewImages[index]
            showSaveImageDialog()
        }
    }

    private fun saveCurrentImage() {
        // Returns silently when no URL was chosen. An empty URL gets a toast instead of a download
        // attempt.
        val url = pendingSaveUrl ?: return
        if (url.isEmpty()) {
            showToast("图片地址无效")
            return
        }
        // Android 10+ (API 29) 使用 MediaStore 无需存储权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !PermissionHelper.hasStoragePermission(this)) {
            // Below Q, without permission: shows a rationale, then the launcher, whose result
            // calls this method again.
            PermissionHelper.showStorageRationaleDialog(this) {
                saveImagePermissionLauncher.launch(PermissionHelper.STORAGE_PERMISSIONS)
            }
            return
        }
        doSaveImage(url)
    }

    private fun doSaveImage(url: String) {
        // Runs in lifecycleScope, so the work is tied to this activity's lifecycle. Every path,
        // including exceptions, dismisses the loading dialog.
        showLoading("保存中...")
        lifecycleScope.launch {
            try {
                // downloadImage switches to IO itself; saveBitmapToGallery is also run on IO
                // so compression and disk writes stay off the main thread.
                val bitmap = downloadImage(url)
                if (bitmap != null) {
                    withContext(Dispatchers.IO) {
                        saveBitmapToGallery(bitmap)
                    }
                    withContext(Dispatchers.Main) {
                        dismissLoading()
                        showToast("已保存到相册")
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        dismissLoading()
                        showToast("下载图片失败")
                    }
                }
            } catch (e: Exception) {
                Logger.error("保存图片失败: ${e.message}")
                withContext(Dispatchers.Main) {
                    dismissLoading()
                    showToast("保存失败")
                }
            }
        }
    }

    private suspend fun downloadImage(url: String): Bitmap? {
        // Returns null on a non-200 status, on any exception such as a timeout or a bad URL, and
        // when BitmapFactory cannot decode the stream. Both timeouts are 30 seconds.
        return withContext(Dispatchers.IO) {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 30000
                connection.readTimeout = 30000
                connection.doInput = true
                connection.connect()
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    BitmapFactory.decodeStream(connection.inputStream)
                } else {
                    null
                }
            } catch (e: Exception) {
                Logger.error("下载图片异常: ${e.message}")
                null
            }
        }
    }

    private fun saveBitmapToGallery(bitmap: Bitmap) {
        // The name comes from the current time in milliseconds, so each save gets a distinct file
        // name.
        val fileName = "diary_${System.currentTimeMillis()}.jpg"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ 使用 MediaStore（无需存储权限）
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Diary")
            }
            // If insert returns null, or the stream cannot be opened, nothing is written and no
            // error is raised, so the caller still reports success.
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            uri?.let {
                contentResolver.openOutputStream(it)?.use { os ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os)
                }
            }
        } else {
            // Android 9 及以下使用旧方式（需要 WRITE_EXTERNAL_STORAGE）
            val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val diaryDir = File(picturesDir, "Diary")
            // mkdirs also creates missing parent directories. Its result is not checked, and a
            // failure shows up as an exception from FileOutputStream.
            if (!diaryDir.exists()) diaryDir.mkdirs()
            val file = File(diaryDir, fileName)
            FileOutputStream(file).use { os ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os)
            }
            // 通知媒体库更新（添加到相册）
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DATA, file.absolutePath)
            }
            // Registers the already-written file by its absolute path so that it appears in the
            // media store.
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        }
    }

    // ========== 图片点击处理 ==========

    private fun setupImageClickHandlers() {
        val tv = binding.tvContent

        // Maps a touch to a character offset. Padding is subtracted and scroll added to get layout
        // coordinates, then the line and horizontal offset are found. An ImageSpan at that offset
        // is turned into its position among all ImageSpans, and that position indexes
        // previewImages.
        tv.movementMethod = object : LinkMovementMethod() {
            override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
                val action = event.action
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    var x = event.x.toInt()
                    var y = event.y.toInt()

                    x -= widget.totalPaddingLeft
                    y -= widget.totalPaddingTop

                    x += widget.scrollX
                    y += widget.scrollY

                    val layout = widget.layout ?: return super.onTouchEvent(widget, buffer, event)
                    val line = layout.getLineForVertical(y)
                    val offset = layout.getOffsetForHorizontal(line, x.toFloat())

                    val images = buffer.getSpans(offset, offset, ImageSpan::class.java)
                    if (images.isNotEmpty()) {
                        val clickedSpan = images[0]
                        val allImages = buffer.getSpans(0, buffer.length, ImageSpan::class.java)
                        val clickedIndex = allImages.indexOf(clickedSpan)
                        if (clickedIndex >= 0 && clickedIndex < previewImages.size) {
                            // DOWN and UP over a known image are both consumed, so the base class
                            // does not act on them. The preview opens only on UP.
                            if (action == MotionEvent.ACTION_UP) {
                                openPreview(clickedIndex)
                            }
                            return true
                        }
                    }
                }
                // Touches on text, or on images beyond previewImages, fall through to normal link
                // handling.
                return super.onTouchEvent(widget, buffer, event)
            }
        }

        tv.setOnLongClickListener {
            val selectionStart = tv.selectionStart
            val selectionEnd = tv.selectionEnd
            // selectionStart is -1 when the text has no selection. Nothing happens then, and
            // returning false lets the long press go on.
            if (selectionStart >= 0) {
                val text = tv.text
                if (text is Spannable) {
                    val images = text.getSpans(selectionStart, selectionEnd, ImageSpan::class.java)
                    if (images.isNotEmpty()) {
                        val clickedSpan = images[0]
                        val allImages = text.getSpans(0, text.length, ImageSpan::class.java)
                        val clickedIndex = allImages.indexOf(clickedSpan)
                        if (clickedIndex >= 0 && clickedIndex < previewImages.size) {
                            showSaveDialog(clickedIndex)
                            return@setOnLongClickListener true
                        }
                    }
                }
            }
            false
        }
    }

    /**
     * Turns bare newlines into <br> so they appear as line breaks, while newlines next to tags
     * stay as they are. "a\nb" becomes "a<br>b", and in "</p>\n<p>" the newline is kept because
     * the nearest non-blank character before it is '>'. Spaces, tabs and CR are skipped when
     * looking for neighbours.
     */
    private fun preprocessNewlines(html: String): String {
        val sb = StringBuilder(html.length)
        var i = 0
        while (i < html.length) {
            val ch = html[i]
            if (ch == '\n') {
                // 检查上一个非空白字符
                val prevNonSpace = findPrevNonSpace(html, i)
                val nextNonSpace = findNextNonSpace(html, i)
                val isAfterTag = prevNonSpace != null && prevNonSpace == '>'
                val isBeforeTag = nextNonSpace != null && nextNonSpace == '<'
                if (!isAfterTag && !isBeforeTag) {
                    // 换行在标签外，替换为 <br>
                    sb.append("<br>")
                } else {
                    // 换行紧邻标签，保持原样
                    sb.append(ch)
                }
            } else {
                sb.append(ch)
            }
            i++
        }
        return sb.toString()
    }

    private fun findPrevNonSpace(s: String, pos: Int): Char? {
        // Another '\n' is not skipped, so "a\n\nb" finds '\n' as the previous character and
        // becomes "a<br><br>b". Returns null at the start of the string.
        var p = pos - 1
        while (p >= 0 && (s[p] == ' ' || s[p] == '\t' || s[p] == '\r')) p--
        return if (p >= 0) s[p] else null
    }

    private fun findNextNonSpace(s: String, pos: Int): Char? {
        // Mirror of findPrevNonSpace, looking forward. Returns null at the end of the string,
        // which counts as "not before a tag".
        var p = pos + 1
        while (p < s.length && (s[p] == ' ' || s[p] == '\t' || s[p] == '\r')) p++
        return if (p < s.length) s[p] else null
    }

    private fun setupSaveImageDialog() {
        // Shrinks a button while pressed and restores it on release or cancel. Returning false
        // lets the click listeners still fire.
        val touchListener = View.OnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    view.animate().scaleX(0.92f).scaleY(0.92f).setDuration(100).start()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    view.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                }
            }
            false
        }
        binding.btnSaveImageCancel.setOnTouchListener(touchListener)
        binding.btnSaveImageConfirm.setOnTouchListener(touchListener)

        binding.saveImageMask.setOnClickListener { hideSaveImageDialog() }
        binding.btnSaveImageCancel.setOnClickListener { hideSaveImageDialog() }
        // The dialog hides first, then the save runs using pendingSaveUrl, which showSaveDialog
        // set.
        binding.btnSaveImageConfirm.setOnClickListener {
            hideSaveImageDialog()
            saveCurrentImage()
        }
    }

    private fun showSaveImageDialog() {
        binding.saveImageOverlay.visibility = View.VISIBLE
        // Resets the start values each time, so a dialog that was hidden earlier opens from the
        // same state. The mask dims only to 0.4 alpha.
        binding.saveImageCard.alpha = 0f
        binding.saveImageCard.scaleX = 0.85f
        binding.saveImageCard.scaleY = 0.85f
        binding.saveImageMask.alpha = 0f

        val cardAnimator = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.saveImageCard, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(binding.saveImageCard, "scaleX", 0.85f, 1f),
                ObjectAnimator.ofFloat(binding.saveImageCard, "scaleY", 0.85f, 1f),
                ObjectAnimator.ofFloat(binding.saveImageMask, "alpha", 0f, 0.4f)
            )
            duration = 280
            interpolator = DecelerateInterpolator()
        }
        cardAnimator.start()
    }

    private fun hideSaveImageDialog() {
        // Guards against hiding twice. The overlay stays VISIBLE and keeps catching touches until
        // the 200ms animation ends.
        if (binding.saveImageOverlay.visibility != View.VISIBLE) return

        val cardAnimator = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.saveImageCard, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(binding.saveImageCard, "scaleX", 1f, 0.85f),
                ObjectAnimator.ofFloat(binding.saveImageCard, "scaleY", 1f, 0.85f),
                ObjectAnimator.ofFloat(binding.saveImageMask, "alpha", 0.4f, 0f)
            )
            duration = 200
            interpolator = AccelerateInterpolator()
        }
        cardAnimator.start()

        cardAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                binding.saveImageOverlay.visibility = View.GONE
            }
        })
    }

    private fun extractImageUrls(html: String): List<String> {
        val urls = mutableListOf<String>()
        // Matches img tags whose src is in single or double quotes, in any letter case. Unquoted
        // src values are not matched. Blank results after trimming, for example src=" ", are
        // dropped.
        val regex = Regex("<img[^>]*src=['\"]([^'\"]+)['\"]", RegexOption.IGNORE_CASE)
        regex.findAll(html).forEach { match ->
            urls.add(match.groupValues[1].trim())
        }
        return urls.filter { it.isNotEmpty() }
    }

    private fun setupImmersive() {
        // Lets the layout draw behind transparent status and navigation bars, with dark status bar
        // icons.
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // Lifts the back and edit buttons above the navigation bar plus 20dp. For example, with
        // navBottom of 48px and density 2, the bottom margin is 48 + 40 = 88px. The casts require
        // both buttons to sit in a FrameLayout.
        val margin = (20 * resources.displayMetrics.density).toInt()
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            val bottom = navBottom + margin
            (binding.btnBack.layoutParams as FrameLayout.LayoutParams).bottomMargin = bottom
            (binding.btnEdit.layoutParams as FrameLayout.LayoutParams).bottomMargin = bottom
            insets
        }
    }

    private data class DateInfo(
        val year: String,
        val month: String,
        val day: String,
        val weekday: String
    )

    /**
     * Splits on '-' and converts the year digit by digit through CHINESE_DIGITS; other characters
     * pass through. A day of 5 becomes "05". Fewer than three parts, or any part that is not a
     * number, gives a DateInfo holding only the raw string as the day.
     */
    private fun parseDate(dateStr: String): DateInfo {
        return try {
            val parts = dateStr.split("-")
            if (parts.size >= 3) {
                val year = parts[0].toInt()
                val month = parts[1].toInt()
                val dayNum = parts[2].toInt()

                // 年份数字逐位转为中文数字
                val yearStr = year.toString().map { ch ->
                    if (ch in '0'..'9') CHINESE_DIGITS[ch - '0'] else ch
                }.joinToString("")
                val monthStr = MONTHS[(month - 1).coerceIn(0, 11)]
                val dayStr = dayNum.toString().padStart(2, '0')

                val cal = Calendar.getInstance()
                // Calendar is lenient by default, so an out-of-range day rolls over. Day 31 in a
                // 30-day month gives the weekday of the next month's first day.
                cal.set(year, month - 1, dayNum)
                val weekdayStr = WEEKDAYS[cal.get(Calendar.DAY_OF_WEEK) - 1]

                DateInfo(yearStr, monthStr, dayStr, weekdayStr)
            } else {
                DateInfo("", "", dateStr, "")
            }
        } catch (e: Exception) {
            DateInfo("", "", dateStr, "")
        }
    }

    /**
     * A positive diaryTime is treated as seconds since the epoch, multiplied by 1000, and shown as
     * local HH:mm. Otherwise characters 12–16 of the date string are used. A date string of
     * exactly 11 characters yields an empty string, and 10 or fewer yields "00:00".
     */
    private fun formatTimeFromDiary(diaryTime: Long, diaryDate: String): String {
        return if (diaryTime > 0) {
            val date = Date(diaryTime * 1000)
            val cal = Calendar.getInstance()
            cal.time = date
            cal.get(Calendar.HOUR_OF_DAY).toString().padStart(2, '0') + ":" +
                    cal.get(Calendar.MINUTE).toString().padStart(2, '0')
        } else {
            if (diaryDate.length > 10) diaryDate.drop(11).take(5) else "00:00"
        }
    }

    /**
     * The TextView.textSize setter reads the value in sp. Null or unknown names give 16sp.
     */
    private fun getFontSize(fontSize: String?): Float {
        return when (fontSize) {
            "small" -> 14f
            "large" -> 20f
            "xlarge" -> 24f
            else -> 16f
        }
    }

    /**
     * Null or unknown names give the dark grey default.
     */
    private fun getFontColor(fontColor: String?): Int {
        return when (fontColor) {
            "blue" -> Color.parseColor("#4a90e2")
            "red" -> Color.parseColor("#e74c3c")
            "green" -> Color.parseColor("#5cb85c")
            "purple" -> Color.parseColor("#8e44ad")
            "orange" -> Color.parseColor("#f39c12")
            else -> Color.parseColor("#333333")
        }
    }

    // ========== 预览适配器 ==========

    private inner class ImagePreviewAdapter(
        private val urls: List<String>,
        private val onTap: () -> Unit
    ) : RecyclerView.Adapter<ImagePreviewAdapter.ImageViewHolder>() {

        inner class ImageViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

        /**
         * ViewPager2 requires each page to fill the pager, hence MATCH_PARENT. The black
         * background fills the space FIT_CENTER leaves around the image.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val imageView = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.FIT_CENTER
                setBackgroundColor(Color.BLACK)
            }
            return ImageViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            // A tap anywhere on the page closes the preview.
            holder.imageView.setOnClickListener { onTap() }
            holder.imageView.setOnLongClickListener {
                // Reads the position at press time rather than capturing it at bind time, so a
                // rebound holder still saves the right image. NO_POSITION is ignored, and the
                // press is consumed either way.
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    showSaveDialog(pos)
                }
                true
            }
            Glide.with(holder.imageView.context)
                .load(urls[position])
                .fitCenter()
                .into(holder.imageView)
        }

        /**
         * Follows the list given at construction. A later reload assigns a new list to
         * previewImages and does not change this adapter.
         */
        override fun getItemCount() = urls.size
    }
}
