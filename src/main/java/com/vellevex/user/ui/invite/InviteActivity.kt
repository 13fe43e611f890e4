/*
 * Shows the user's invite statistics and a QR code for a personal invite link, and lets the user
 * save or share a snapshot of the poster card as a JPEG. onCreate binds the views, applies
 * edge-to-edge insets and reads the stored user JSON. It then starts the stats request and QR
 * generation as lifecycleScope coroutines. Both buttons call capturePoster on the main thread,
 * which draws posterCard into a bitmap with a temporary gradient background. The bitmap is then
 * written on the IO dispatcher, either to MediaStore or to a cache file exposed through
 * FileProvider. qrCodeBitmap is the only bitmap held in a field, and it is recycled in onDestroy.
 */
package com.vellevex.user.ui.invite

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.vellevex.user.R
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.common.utils.Tracker
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.common.BaseActivity
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 邀请页面
 *
 * 功能：
 * - 展示邀请数据（邀请人数、获得VIP天数）
 * - 生成二维码
 * - 保存海报到相册
 * - 分享海报给好友
 */
class InviteActivity : BaseActivity() {

    companion object {
        private const val TAG = "InvitePage"
        private const val INVITE_BASE_URL = "https://app-host.example/h5/#/pages/register/register"
    }

    override val pageName: String = "InvitePage"

    // 用户信息
    private var userUid: String = ""
    private var userNickname: String = ""

    // 邀请数据
    private var inviteCount = 0
    private var vipDays = 0

    // 二维码
    private var qrCodeBitmap: Bitmap? = null

    // 海报是否已准备好
    private var posterReady = false

    // Views
    private lateinit var posterCard: FrameLayout
    private lateinit var ivQRCode: ImageView
    private lateinit var tvQRPlaceholder: TextView
    private lateinit var btnSavePoster: TextView
    private lateinit var btnShareFriend: TextView
    private lateinit var tvInviteCount: TextView
    private lateinit var tvVipDays: TextView
    private lateinit var backButton: FrameLayout
    private var statusBarSpacer: View? = null

    // ====== 生命周期 ======

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite)
        Tracker.trackPageView(TAG)

        initViews()
        setupImmersiveLayout()
        // Must run before generateQRCode, because the QR content comes from userUid, which
        // loadUserInfo sets synchronously here.
        loadUserInfo()
        loadInviteData()
        generateQRCode()

        // 延迟800ms标记海报就绪
        Handler(Looper.getMainLooper()).postDelayed({
            // This flag is set by a fixed timer, not by QR completion, so it says nothing about
            // whether the QR image has been drawn yet; savePoster and sharePoster refuse to run
            // while it is false.
            posterReady = true
        }, 800)
    }

    private fun initViews() {
        posterCard = findViewById(R.id.posterCard)
        ivQRCode = findViewById(R.id.ivQRCode)
        tvQRPlaceholder = findViewById(R.id.tvQRPlaceholder)
        btnSavePoster = findViewById(R.id.btnSavePoster)
        btnShareFriend = findViewById(R.id.btnShareFriend)
        tvInviteCount = findViewById(R.id.tvInviteCount)
        tvVipDays = findViewById(R.id.tvVipDays)
        backButton = findViewById(R.id.backButton)

        btnSavePoster.setOnClickListener { savePoster() }
        btnShareFriend.setOnClickListener { sharePoster() }
        backButton.setOnClickListener { finish() }
    }

    /**
     * 沉浸式布局(edge-to-edge)
     */
    private fun setupImmersiveLayout() {
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        )

        val backButtonBasePadding = 20
        // Converts 20 dp to pixels, e.g. density 3.0 gives 60 px.
        val bottomDp = (backButtonBasePadding * resources.displayMetrics.density).toInt()

        val rootView = findViewById<android.view.View>(android.R.id.content)
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            // 为导航栏预留空间
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val backLp = backButton.layoutParams as FrameLayout.LayoutParams
            // The margin is recomputed from the base on every inset dispatch, so it never
            // accumulates; e.g. 60 px plus a 48 px navigation bar gives 108 px. The insets are
            // returned unconsumed so children still receive them.
            backLp.bottomMargin = bottomDp + navInsets.bottom
            insets
        }

    }

    // ====== 用户信息 ======

    private fun loadUserInfo() {
        try {
            val userInfoJson = StorageManager.getInstance().userInfo
            if (userInfoJson.isNotEmpty()) {
                val gson = Gson()
                @Suppress("UNCHECKED_CAST")
                val map = gson.fromJson(userInfoJson, Map::class.java) as Map<String, Any?>
                // Prefers the uid key and falls back to id; if neither is present the uid becomes
                // empty. A blank or malformed JSON string leaves both fields at their empty
                // defaults, with parse errors only logged.
                userUid = (map["uid"] ?: map["id"] ?: "").toString()
                userNickname = (map["nickname"] ?: "").toString()
            }
        } catch (e: Exception) {
            Logger.error("解析用户信息失败: $e", TAG)
        }
    }

    /**
     * 获取邀请链接(带用户uid作为inviter参数)
     */
    private fun getInviteUrl(): String {
        // With uid "abc" this yields the base link plus "?inviter=abc"; with an empty uid the base
        // link is shared without attribution.
        return if (userUid.isNotEmpty()) {
            "$INVITE_BASE_URL?inviter=$userUid"
        } else {
            INVITE_BASE_URL
        }
    }

    // ====== 邀请数据 ======

    private fun loadInviteData() {
        lifecycleScope.launch {
            try {
                val response = ApiRepository.getInviteStats()
                // Only a 200 code with data updates the counters; any other code leaves the text
                // views as the layout set them, while an exception writes "0" instead.
                if (response.code == 200 && response.data != null) {
                    inviteCount = response.data.inviteCount
                    vipDays = response.data.vipDays
                    tvInviteCount.text = "$inviteCount"
                    tvVipDays.text = "$vipDays" + "天"
                }
            } catch (e: Exception) {
                // 失败时显示默认值0
                tvInviteCount.text = "0"
                tvVipDays.text = "0天"
            }
        }
    }

    // ====== 二维码生成 ======

    private fun generateQRCode() {
        // Encoding and filling the pixels is done off the main thread; only the view updates
        // switch back to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val url = getInviteUrl()
                val writer = QRCodeWriter()
                val hints = mapOf(
                    EncodeHintType.CHARACTER_SET to "UTF-8",
                    EncodeHintType.MARGIN to 1
                )

                // Asks for a 400x400 matrix with a one-module quiet zone, and the bitmap below
                // takes its size from the returned matrix.
                val bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, 400, 400, hints)
                val width = bitMatrix.width
                val height = bitMatrix.height
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

                for (x in 0 until width) {
                    for (y in 0 until height) {
                        // Set modules are drawn in the fixed colour and unset ones are left
                        // transparent, so the poster background shows through the code.
                        bitmap.setPixel(x, y,
                            if (bitMatrix[x, y]) Color.parseColor("#6b5a7d")
                            else Color.TRANSPARENT
                        )
                    }
                }

                // This field is written from the IO thread and is read only by onDestroy for
                // recycling.
                qrCodeBitmap = bitmap

                withContext(Dispatchers.Main) {
                    tvQRPlaceholder.visibility = android.view.View.GONE
                    ivQRCode.setImageBitmap(bitmap)
                    // 入场动画: 淡入并放大 (450ms)
                    ivQRCode.alpha = 0f
                    ivQRCode.scaleX = 0.6f
                    ivQRCode.scaleY = 0.6f
                    ivQRCode.animate()
                        .alpha(1f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(450)
                        .setInterpolator(DecelerateInterpolator())
                        .start()
                }


            } catch (e: Exception) {
                Logger.error("二维码生成失败: $e", TAG)
            }
        }
    }

    // ====== 海报截图 ======

    /**
     * 截图海报卡片
     */
    private fun capturePoster(): Bitmap? {
        // Must run on the main thread because it changes posterCard's background, outline clipping
        // and elevation, then draws the view directly. Returns null if anything throws, such as
        // createBitmap rejecting a zero width or height before layout.
        return try {
            // 记录原始状态后设置渐变背景
            val originalBg = posterCard.background
            val originalClip = posterCard.clipToOutline
            val originalElevation = posterCard.elevation

            val gradientBg = android.graphics.drawable.GradientDrawable().apply {
                colors = intArrayOf(
                    Color.parseColor("#fef0f0"),
                    Color.parseColor("#f0e6f0"),
                    Color.parseColor("#e0ecff")
                )
                orientation = android.graphics.drawable.GradientDrawable.Orientation.TL_BR
                cornerRadius = 0f
            }
            // Clipping and elevation are switched off so the saved image is a plain rectangle
            // without rounded-corner clipping or a shadow.
            posterCard.clipToOutline = false
            posterCard.elevation = 0f
            posterCard.background = gradientBg

            val width = posterCard.width
            val height = posterCard.height

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // The gradient is drawn onto the canvas first, then posterCard.draw paints the card,
            // whose own background is now that same gradient, and its children on top.
            gradientBg.setBounds(0, 0, bitmap.width, bitmap.height)
            gradientBg.draw(canvas)

            posterCard.draw(canvas)

            // 恢复原始背景
            posterCard.background = originalBg
            posterCard.clipToOutline = originalClip
            posterCard.elevation = originalElevation
            bitmap
        } catch (e: Exception) {
            Logger.error("截图海报失败: $e", TAG)
            null
        }
    }

    // ====== 保存海报 ======

    private fun savePoster() {
        if (!posterReady) {
            showToast("海报生成中，请稍候")
            return
        }

        // The capture happens on the main thread before the coroutine, so the IO block only
        // compresses and writes a finished bitmap.
        val bitmap = capturePoster()
        if (bitmap == null) {
            showToast("保存失败")
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // 保存到MediaStore(相册)
                val contentValues = android.content.ContentValues().apply {
                    // The millisecond timestamp gives each saved poster its own file name.
                    put(android.provider.MediaStore.Images.Media.DISPLAY_NAME,
                        "invite_poster_${System.currentTimeMillis()}.jpg")
                    put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(android.provider.MediaStore.Images.Media.RELATIVE_PATH,
                        android.os.Environment.DIRECTORY_PICTURES)
                }

                // A null Uri from insert is reported as a failure in the else branch; if
                // openOutputStream returns null, nothing is written, but the success toast is
                // still shown.
                val uri = contentResolver.insert(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )

                if (uri != null) {
                    contentResolver.openOutputStream(uri)?.use { outputStream ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                    }

                    withContext(Dispatchers.Main) {
                        showToast("海报已保存到相册")
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        showToast("保存失败")
                    }
                }
            } catch (e: Exception) {
                Logger.error("保存海报失败: $e", TAG)
                withContext(Dispatchers.Main) {
                    showToast("保存失败")
                }
            }
        }
    }

    // ====== 分享海报 ======

    /**
     * 分享海报
     */
    private fun sharePoster() {
        if (!posterReady) {
            showToast("海报生成中，请稍候")
            return
        }

        val bitmap = capturePoster()
        if (bitmap == null) {
            showToast("分享失败")
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // 保存到缓存目录
                val cacheDir = cacheDir
                // Each share writes a new timestamped file to the app cache directory, and this
                // code does not delete earlier files.
                val file = File(cacheDir, "poster_${System.currentTimeMillis()}.jpg")
                FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                }

                // The authority is the package name plus ".fileprovider", which has to match a
                // FileProvider declared for this app, or getUriForFile throws and the failure
                // toast is shown.
                val uri = FileProvider.getUriForFile(
                    this@InviteActivity,
                    "${packageName}.fileprovider",
                    file
                )

                withContext(Dispatchers.Main) {
                    val shareIntent = Intent(Intent.ACTION_SEND).apply {
                        type = "image/jpeg"
                        putExtra(Intent.EXTRA_STREAM, uri)
                        putExtra(Intent.EXTRA_TEXT, "快来自传日记记录人生吧")
                        // Gives the receiving app temporary read access to the content Uri, which
                        // it could not open otherwise.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }

                    startActivity(Intent.createChooser(shareIntent, "分享给好友"))
                }
            } catch (e: Exception) {
                Logger.error("分享海报失败: $e", TAG)
                withContext(Dispatchers.Main) {
                    showToast("分享失败")
                }
            }
        }
    }

    // ====== 生命周期 ======

    override fun onDestroy() {
        // Only the QR bitmap is recycled here; the bitmaps made by capturePoster are never kept in
        // a field.
        qrCodeBitmap?.recycle()
        qrCodeBitmap = null
        super.onDestroy()
    }
}
