/*
 * Builds the settings screen from three parts: rows drawn in code from SettingRow entries, an
 * update card driven by a version check, and a logout confirmation card. checkVersion sends the
 * installed version code and reads the response map. It saves that map to StorageManager and fills
 * the shared downloadUrl and forceUpdate fields that the update card's buttons use afterwards.
 * Logout makes the server call, clears local auth, emits the LOGOUT event and returns to
 * MainActivity. The isCheckingVersion and isLoggingOut flags stop repeated taps from starting a
 * second request.
 */
package com.vellevex.user.ui.settings

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.vellevex.user.common.utils.ApkInstaller
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivitySettingsBinding
import com.vellevex.user.ui.about.AboutActivity
import com.vellevex.user.ui.common.BaseActivity
import com.vellevex.user.ui.deleteaccount.DeleteAccountActivity
import com.vellevex.user.ui.main.MainActivity
import com.vellevex.user.ui.profile.ProfileActivity
import com.vellevex.user.ui.webview.WebviewActivity
import com.google.gson.Gson
import kotlinx.coroutines.launch

/**
 * 设置中心
 * - 个人资料、注销账号、用户协议 / 隐私政策 / 会员协议、检查更新、关于我们
 * - 检查更新：有新版本时弹出更新卡片（更新说明 + 立即更新 / 稍后再说）
 * - 退出登录：确认卡片 → auth/logout → 清除本地登录信息 → 回到未登录的主页面
 */
class SettingsActivity : BaseActivity() {

    override val pageName: String = "SettingsPage"

    private lateinit var binding: ActivitySettingsBinding

    private var isCheckingVersion = false
    private var isLoggingOut = false
    /**
     * Set by the last version check; the confirm button only downloads when it is non-empty.
     */
    private var downloadUrl: String = ""
    /**
     * When true, the update card hides its cancel button and the mask no longer dismisses it.
     */
    private var forceUpdate = false

    /** 设置行：名称 + 右侧说明 + 点击动作 */
    private class SettingRow(val name: String, val value: String = "", val onClick: () -> Unit)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        /**
         * The spacer view takes the status bar height, so the content starts below it.
         */
        binding.viewStatusBar.layoutParams = binding.viewStatusBar.layoutParams.apply {
            height = getStatusBarHeight()
        }
        binding.btnBack.setOnClickListener { finish() }

        buildSettingRows()
        setupLogout()
        setupUpdateCard()
    }

    // ==================== 设置列表 ====================

    private fun buildSettingRows() {
        val rows = listOf(
            SettingRow("个人资料") { startActivity(Intent(this, ProfileActivity::class.java)) },
            SettingRow("注销账号") { startActivity(Intent(this, DeleteAccountActivity::class.java)) },
            SettingRow("用户协议") { WebviewActivity.start(this, "agreement") },
            SettingRow("隐私政策") { WebviewActivity.start(this, "privacy") },
            SettingRow("会员服务协议") { WebviewActivity.start(this, "vipagreement") },
            SettingRow("检查更新", "当前版本 ${getVersionName()}") { checkVersion() },
            SettingRow("关于我们") { startActivity(Intent(this, AboutActivity::class.java)) }
        )
        // Cleared first, so a rebuild does not add the rows twice.
        binding.cardSettings.removeAllViews()
        val density = resources.displayMetrics.density
        fun dp(v: Int) = (v * density).toInt()
        rows.forEachIndexed { index, item ->
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(15), dp(16), dp(15), dp(16))
                isClickable = true
                setOnClickListener { item.onClick() }
            }
            // The name has zero width and weight 1, so it fills the free space and pushes the
            // value text and the arrow to the right edge.
            row.addView(TextView(this).apply {
                text = item.name
                textSize = 14f
                setTextColor(0xFF333333.toInt())
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            if (item.value.isNotEmpty()) {
                row.addView(TextView(this).apply {
                    text = item.value
                    textSize = 12f
                    setTextColor(0xFF999999.toInt())
                    setPadding(0, 0, dp(8), 0)
                })
            }
            row.addView(TextView(this).apply {
                text = "\u203A"
                textSize = 17f
                setTextColor(0xFFCCCCCC.toInt())
            })
            binding.cardSettings.addView(row, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ))
            // A one-pixel divider goes between rows but not after the last one, so 7 rows give 6
            // dividers.
            if (index < rows.size - 1) {
                binding.cardSettings.addView(View(this).apply {
                    setBackgroundColor(0xFFF5F5F5.toInt())
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1).apply {
                    marginStart = dp(15)
                    marginEnd = dp(15)
                })
            }
        }
    }

    // ==================== 检查更新 ====================

    private fun getVersionName(): String = try {
        // Falls back to an empty string when the package info or its versionName is unavailable.
        packageManager.getPackageInfo(packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    private fun getVersionCode(): Int = try {
        val info = packageManager.getPackageInfo(packageName, 0)
        // From API 28 the long version code is read and narrowed to Int; older releases use the
        // deprecated int field. Any failure gives 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info.longVersionCode.toInt()
        } else {
            @Suppress("DEPRECATION")
            info.versionCode
        }
    } catch (e: Exception) {
        1
    }

    private fun checkVersion() {
        // Ignores taps while a check is running; the finally block resets the flag however the
        // coroutine ends.
        if (isCheckingVersion) return
        isCheckingVersion = true
        showLoading("检查中...")
        lifecycleScope.launch {
            try {
                // runCatching turns a thrown error into a null response, so the loading dialog is
                // dismissed on every path before the result is read.
                val result = runCatching { ApiRepository.checkVersion(getVersionCode()) }
                dismissLoading()
                val resp = result.getOrNull()
                // Only code 200 counts as success; otherwise the server message, or a default
                // text, is shown.
                if (resp == null || resp.code != 200) {
                    showToast(resp?.msg ?: "检查更新失败，请稍后重试")
                    return@launch
                }
                @Suppress("UNCHECKED_CAST")
                val map = resp.data as? Map<String, Any?>
                // has_update must be the Boolean true; any other value, or data that is not a map,
                // is reported as already up to date.
                if (map != null && map["has_update"] == true) {
                    // Stored as MainActivity does, so other screens read the latest version info.
                    StorageManager.getInstance().latestVersionInfo = Gson().toJson(map)
                    downloadUrl = map["download_url"] as? String ?: ""
                    forceUpdate = map["force_update"] == true
                    val notes = map["release_notes"] as? String ?: ""
                    val version = map["current_version"] as? String ?: ""
                    showUpdateCard(version, notes)
                } else {
                    showToast("已是最新版本")
                }
            } finally {
                isCheckingVersion = false
            }
        }
    }

    private fun setupUpdateCard() {
        // A tap outside closes the card only for optional updates.
        binding.updateMask.setOnClickListener { if (!forceUpdate) hideUpdateCard() }
        binding.btnUpdateCancel.setOnClickListener { hideUpdateCard() }
        binding.btnUpdateConfirm.setOnClickListener {
            hideUpdateCard()
            // The card closes before the download starts, and nothing is downloaded without a URL.
            if (downloadUrl.isNotEmpty()) ApkInstaller.downloadAndInstall(this, downloadUrl)
        }
    }

    private fun showUpdateCard(version: String, notes: String) {
        val title = if (version.isNotEmpty()) "新版本 $version\n" else ""
        binding.tvUpdateNotes.text = title + notes.ifEmpty { "发现新版本，建议您尽快更新" }
        // A forced update hides the cancel button and its divider, leaving only the confirm
        // action.
        binding.btnUpdateCancel.visibility = if (forceUpdate) View.GONE else View.VISIBLE
        binding.updateDivider.visibility = if (forceUpdate) View.GONE else View.VISIBLE
        binding.updateOverlay.visibility = View.VISIBLE
    }

    private fun hideUpdateCard() {
        binding.updateOverlay.visibility = View.GONE
    }

    // ==================== 退出登录 ====================

    private fun setupLogout() {
        binding.btnLogout.setOnClickListener { binding.logoutOverlay.visibility = View.VISIBLE }
        binding.logoutMask.setOnClickListener { binding.logoutOverlay.visibility = View.GONE }
        binding.btnLogoutCancel.setOnClickListener { binding.logoutOverlay.visibility = View.GONE }
        binding.btnLogoutConfirm.setOnClickListener {
            binding.logoutOverlay.visibility = View.GONE
            logout()
        }
    }

    private fun logout() {
        // The flag is never reset, because the activity finishes at the end of logout.
        if (isLoggingOut) return
        isLoggingOut = true
        showLoading("正在退出...")
        lifecycleScope.launch {
            // The local session is cleared even when the server call fails.
            runCatching { ApiRepository.logout() }
                .onFailure { Logger.warn("[Settings] auth/logout 失败: ${it.message}") }
            StorageManager.getInstance().clearAuth()
            dismissLoading()
            // Emitted after clearAuth, so listeners already see the stored login removed.
            EventBus.emit(EventId.LOGOUT)
            showToast("已退出登录")
            val intent = Intent(this@SettingsActivity, MainActivity::class.java).apply {
                // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought
                // forward and the activities above it are closed, instead of a new copy being
                // created.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            startActivity(intent)
            finish()
        }
    }
}
