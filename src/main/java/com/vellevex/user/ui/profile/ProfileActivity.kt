/*
 * Shows and edits the signed-in user's profile. It parses a cached JSON user record from
 * StorageManager into userInfo and draws it with updateUI. It also drives in-page overlay dialogs
 * for changing the ID, nickname, avatar and password, and for binding a phone number or WeChat.
 * Most edits follow one path: validate the input, call ApiRepository inside lifecycleScope, and on
 * code 200 merge the changed keys into the cached JSON through updateLocalUserInfo, which
 * re-parses and redraws, then emit USER_INFO_UPDATED on EventBus. A bind response carrying
 * need_merge_confirm stores mergeType and opens a merge dialog whose confirmation resends the bind
 * with mergeConfirm = 1. binding must be inflated in onCreate before any view method runs.
 */
package com.vellevex.user.ui.profile

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.vellevex.user.R
import com.vellevex.user.common.service.SecVerifyException
import com.vellevex.user.common.service.SecVerifyService
import com.vellevex.user.common.service.WechatService
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.BindPhoneParams
import com.vellevex.user.data.model.BindWechatParams
import com.vellevex.user.data.model.ResetPasswordParams
import com.vellevex.user.data.model.UploadResult
import com.vellevex.user.data.model.UserInfo
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityProfileBinding
import com.vellevex.user.ui.common.BaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.gson.Gson
import com.yalantis.ucrop.UCrop
import kotlinx.coroutines.launch
import java.io.File

/**
 * 个人信息页 Activity
 *
 * 功能:
 * - 个人信息展示（头像、ID、昵称、密码、手机号、微信）
 * - 修改 ID（每月限改一次，显示30天冷却）
 * - 修改昵称
 * - 上传头像（uCrop 圆形裁剪 + 后端上传）→ 自动保存到后端 → USER_INFO_UPDATED 事件刷新
 * - 修改密码（本机一键校验 / 微信授权校验）
 * - 绑定手机号（一键登录）
 * - 绑定微信
 */
class ProfileActivity : BaseActivity() {

    /**
     * Reuses TAG, the same label passed to every Logger call here, as this page's name for
     * BaseActivity.
     */
    override val pageName: String = TAG

    companion object {
        private const val TAG = "ProfilePage"
    }

    /**
     * Assigned in onCreate before anything else touches views. Reading it earlier throws
     * UninitializedPropertyAccessException. It is internal, so other code in the module can reach
     * the same views.
     */
    internal lateinit var binding: ActivityProfileBinding

    /**
     * Holds the cached user JSON string. It is read by loadUserInfo and updateLocalUserInfo, and
     * overwritten whole by the phone-bind and phone-merge flows when the server returns a user
     * object.
     */
    private val storage = StorageManager.getInstance()
    /**
     * One Gson instance serves both shapes: typed parsing into UserInfo, and the generic map
     * round-trip used by updateLocalUserInfo.
     */
    private val gson = Gson()

    // 用户信息
    var userInfo: UserInfo? = null

    // uid 冷却天数
    private var uidCooldownDays = 0

    // 加载状态
    private var isLoading = false
    /**
     * True while a password-reset verification is running. handlePhoneVerify and
     * handleWechatResetPassword return early while it is set, and updatePasswordDialogState reads
     * it to show the busy label and disable the verify button. Both methods clear it in their
     * finally blocks.
     */
    internal var isVerifying = false
    /**
     * Set while confirmBindPhone's request runs, so repeated taps on the confirm button are
     * ignored. The phone dialog's mask tap also stays inert while it is set.
     */
    private var isPhoneBinding = false
    /**
     * Raised just before the WeChat bind request starts and cleared in that request's finally
     * block, alongside the loading overlay.
     */
    internal var isWechatBinding = false

    // 修改 ID 弹窗
    private var newUid = ""

    // 修改昵称弹窗
    private var newNickname = ""

    // 修改密码弹窗
    internal var newPassword = ""
    /**
     * Both password fields are copied from the edit texts on each verify tap. They are blanked
     * whenever the password dialog is opened, closed, masked or cancelled.
     */
    private var confirmPassword = ""

    // 账号合并
    internal var mergeType = ""
    /**
     * Together with mergeType above, it is set only when a bind response carries
     * need_merge_confirm, and the text is shown in tvMergeMessage. confirmMergeAccounts takes the
     * phone branch for mergeType "phone" and the WeChat branch for any other value, including the
     * initial empty string.
     */
    internal var mergeMessage = ""

    // ========== Activity Result Launchers ==========

    /** 选择相册图片 */
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let { launchCrop(it) }
    }

    /** 裁剪结果 */
    private val cropLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // Only RESULT_OK is handled, so backing out of the crop screen leaves the avatar
            // unchanged with no message.
            handleCropResult(result.data)
        }
    }

    // ========================================
    // 生命周期
    // ========================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated before setContentView and before the calls below, because each
        // of them reads views from it.
        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must run after binding exists, since it attaches the insets listener to binding.root.
        // Bars become transparent, so the top padding set next keeps the scroll content below the
        // status bar.
        setupImmersive()

        // 设置 ScrollView 顶部 padding 为状态栏高度（避免内容初始被遮挡）
        binding.scrollView.setPadding(
            binding.scrollView.paddingLeft,
            getStatusBarHeight(),
            binding.scrollView.paddingRight,
            binding.scrollView.paddingBottom
        )

        // 返回按钮
        binding.btnBack.setOnClickListener { finish() }

        // loadUserInfo fills userInfo from the cache and draws it. setupClicks wires the row taps
        // that open dialogs. setupDialogs wires the buttons inside those dialogs.
        loadUserInfo()
        setupClicks()
        setupDialogs()
    }

    /**
     * 全面屏适配 - 底部返回按钮避让导航栏
     */
    private fun setupImmersive() {
        // 透明状态栏和导航栏
        window.statusBarColor = Color.TRANSPARENT
        // With transparent system bars the layout draws behind them. The status bar is offset by
        // the scroll view padding in onCreate, and the navigation bar by the insets listener
        // below.
        window.navigationBarColor = Color.TRANSPARENT

        // 浅色状态栏文字/图标（黑色）
        window.decorView.systemUiVisibility = 9984

        val density = resources.displayMetrics.density
        // The base 20dp margin is converted once here. Example: at density 3.0 it is 60px, and
        // with a 126px navigation-bar inset the back button's bottom margin becomes 186px.
        val originalBottomMargin = (20 * density).toInt() // 基础 20dp margin

        // 关键：根节点 Insets 用于动态调整底部按钮的 margin
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInsets ->
            val navIns = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            (binding.btnBack.layoutParams as FrameLayout.LayoutParams).bottomMargin =
                originalBottomMargin + navIns.bottom

            // The insets are returned as received, so the listener only reads them and leaves them
            // for the rest of the view tree.
            windowInsets
        }
    }

    /**
     * If the cache is empty or its JSON fails to parse, userInfo stays null. updateUI then returns
     * at once, and the page keeps its layout defaults.
     */
    private fun loadUserInfo() {
        val cached = storage.userInfo
        if (cached.isNotEmpty()) {
            try {
                userInfo = gson.fromJson(cached, UserInfo::class.java)
            } catch (e: Exception) {
                // A parse failure is only logged. No message is shown to the user.
                Logger.error("解析用户信息失败", TAG)
            }
        }
        updateUI()
    }

    /**
     * 根据用户信息更新所有字段显示
     */
    fun updateUI() {
        // Nothing is drawn until a user record exists, so every field keeps its previous text when
        // userInfo is null.
        val user = userInfo ?: return

        // 头像
        if (user.avatar.isNotEmpty()) {
            binding.ivAvatar.visibility = View.VISIBLE
            binding.tvAvatarPlaceholder.visibility = View.GONE
            // Corners are rounded by dpToPx(32). At density 3.0 that is a 96px radius.
            Glide.with(this)
                .load(user.avatar)
                .transform(RoundedCorners(dpToPx(32)))
                .into(binding.ivAvatar)
        } else {
            binding.ivAvatar.visibility = View.GONE
            binding.tvAvatarPlaceholder.visibility = View.VISIBLE
        }

        // UID
        binding.tvUidValue.text = user.uid.ifEmpty { "--" }

        // 昵称
        binding.tvNicknameValue.text = user.name.ifEmpty { user.nickname.ifEmpty { "未设置" } }

        // 密码
        binding.tvPasswordValue.text = if (user.hasPassword == true) "修改密码" else "设置密码"

        // 手机号
        if (!user.phone.isNullOrEmpty()) {
            // phone is non-null here because the isNullOrEmpty check just passed. The arrow is
            // hidden because setupClicks opens the bind dialog only when the phone is empty.
            binding.tvPhoneValue.text = formatPhone(user.phone!!)
            binding.tvPhoneValue.setTextColor(0xFF00C853.toInt())
            binding.tvPhoneArrow.visibility = View.GONE
        } else {
            binding.tvPhoneValue.text = "未绑定"
            binding.tvPhoneValue.setTextColor(0xFFFF5252.toInt())
            binding.tvPhoneArrow.visibility = View.VISIBLE
        }

        // 微信
        if (user.wechatBound == true) {
            // wechatBound is a nullable Boolean, so only an explicit true counts as bound. Null
            // shows the red "未绑定" state and the arrow.
            binding.tvWechatValue.text = "已绑定"
            binding.tvWechatValue.setTextColor(0xFF00C853.toInt())
            binding.tvWechatArrow.visibility = View.GONE
        } else {
            binding.tvWechatValue.text = "未绑定"
            binding.tvWechatValue.setTextColor(0xFFFF5252.toInt())
            binding.tvWechatArrow.visibility = View.VISIBLE
        }
    }

    /**
     * 格式化手机号（隐藏中间4位）
     */
    private fun formatPhone(phone: String): String {
        // Only 11-character strings are masked. Any other length is returned unchanged. Example:
        // "13812345678" becomes "138" + "****" + "5678" = "138****5678".
        if (phone.length != 11) return phone
        return phone.substring(0, 3) + "****" + phone.substring(7)
    }

    // ========================================
    // 点击事件
    // ========================================

    private fun setupClicks() {
        // 头像：跳转相册 → 裁剪 → 上传
        binding.layoutAvatar.setOnClickListener {
            // Opens the system content picker for any image type. The chosen Uri goes to
            // pickImageLauncher, which calls launchCrop. A null Uri, when the user backs out, is
            // ignored.
            pickImageLauncher.launch("image/*")
        }

        // ID修改
        binding.layoutUid.setOnClickListener {
            openUidDialog()
        }

        // 昵称修改
        binding.layoutNickname.setOnClickListener {
            openNicknameDialog()
        }

        // 密码修改
        binding.layoutPassword.setOnClickListener {
            // Each opening starts from empty fields and an idle verify button, so input from an
            // earlier attempt does not carry over.
            newPassword = ""
            confirmPassword = ""
            isVerifying = false
            binding.etNewPassword.setText("")
            binding.etConfirmPassword.setText("")
            // The title mirrors updateUI's password row: "修改密码" when hasPassword is true,
            // otherwise "设置密码".
            binding.tvPasswordTitle.text = if (userInfo?.hasPassword == true) "修改密码" else "设置密码"
            // The verify method and the button state are chosen before the dialog becomes visible.
            updatePasswordDialogState()
            showDialog(binding.passwordOverlay, binding.passwordCard, binding.passwordMask)
        }

        // 手机号（未绑定时才可点击）
        binding.layoutPhone.setOnClickListener {
            // The bind dialog opens only while no phone is stored. A bound phone row does nothing
            // on tap.
            if (userInfo?.phone.isNullOrEmpty()) {
                showDialog(binding.phoneBindOverlay, binding.phoneBindCard, binding.phoneBindMask)
            }
        }

        // 微信（未绑定时才可点击）
        binding.layoutWechat.setOnClickListener {
            // `!= true` also treats a null wechatBound as unbound, so the dialog opens in that
            // case too.
            if (userInfo?.wechatBound != true) {
                showDialog(binding.wechatBindOverlay, binding.wechatBindCard, binding.wechatBindMask)
            }
        }
    }

    // ========================================
    // 头像上传 + 裁剪 (uCrop)
    // ========================================

    /**
     * 启动 uCrop 圆形裁剪（宽高比 1:1）
     */
    private fun launchCrop(sourceUri: Uri) {
        // The millisecond timestamp gives each crop its own cache file, so a later crop does not
        // overwrite an earlier one.
        val destFile = File(cacheDir, "avatar_crop_${System.currentTimeMillis()}.jpg")
        // The authority must match a FileProvider declared with packageName + ".fileprovider".
        // Otherwise getUriForFile throws IllegalArgumentException.
        val destUri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", destFile)

        val options = UCrop.Options().apply {
            setCompressionFormat(android.graphics.Bitmap.CompressFormat.JPEG)
            setCompressionQuality(90)
            // The circular dimmed layer only shapes the on-screen guide. With the fixed 1:1 ratio
            // the saved result is a square JPEG at quality 90, which updateUI later shows with
            // rounded corners.
            setCircleDimmedLayer(true)
            setHideBottomControls(false)
            // Free-style cropping is off, so the user cannot change the 1:1 ratio set on the
            // builder below.
            setFreeStyleCropEnabled(false)
            setToolbarColor(0xFFFFFFFF.toInt())
            setStatusBarColor(0xFFFFFFFF.toInt())
            setToolbarWidgetColor(0xFF000000.toInt())
            setToolbarTitle("裁剪头像")
        }

        // The output is capped at 800×800 pixels. A smaller selection is not required to reach
        // that size.
        val intent = UCrop.of(sourceUri, destUri)
            .withAspectRatio(1f, 1f)
            .withMaxResultSize(800, 800)
            .withOptions(options)
            .getIntent(this)

        // The crop screen's result returns through cropLauncher, which calls handleCropResult only
        // on RESULT_OK.
        cropLauncher.launch(intent)
    }

    /**
     * 处理裁剪结果，上传到后端
     */
    private fun handleCropResult(data: Intent?) {
        data ?: return
        // Returns silently when the result Intent or its output Uri is missing.
        val resultUri = UCrop.getOutput(data) ?: return

        // The coroutine is bound to lifecycleScope, so it is cancelled if the activity is
        // destroyed mid-upload. The loading overlay is shown inside it and always hidden in
        // finally.
        lifecycleScope.launch {
            setLoading(true)
            try {
                // 将裁剪后的文件上传
                val uploadFile = File(cacheDir, "avatar_upload_${System.currentTimeMillis()}.jpg")
                // The crop output is copied through contentResolver into a second cache file,
                // because ApiRepository.uploadImage takes a File rather than a Uri.
                contentResolver.openInputStream(resultUri)?.use { input ->
                    uploadFile.outputStream().use { output ->
                        input.copyTo(output)
                    }
                }

                val uploadResponse = ApiRepository.uploadImage(uploadFile)
                // If data is not an UploadResult, the URL is null and the branch below treats the
                // upload as failed.
                val uploadedUrl = (uploadResponse.data as? UploadResult)?.url

                // Two requests run in sequence: the image upload, then updateUserInfo to store the
                // returned URL as the avatar. The local cache changes only when both return 200.
                if (uploadResponse.code == 200 && uploadedUrl != null) {
                    // 调用 updateUserInfo 保存头像到后端
                    val updateResponse = ApiRepository.updateUserInfo(mapOf("avatar" to uploadedUrl))
                    if (updateResponse.code == 200) {
                        // Patches only the "avatar" key in the cached JSON. updateLocalUserInfo
                        // then re-parses it and redraws, which loads the new image through Glide.
                        updateLocalUserInfo(mapOf("avatar" to uploadedUrl))
                        toast("头像更新成功")
                        EventBus.emit(EventId.USER_INFO_UPDATED)
                    } else {
                        toast(updateResponse.msg ?: "保存头像失败")
                    }
                } else {
                    toast(uploadResponse.msg ?: "头像上传失败")
                }

                // Removes the temporary upload copy once the server responses have been handled.
                uploadFile.delete()
            } catch (e: Exception) {
                Logger.error("头像上传失败: ${e.message}", TAG)
                // Any exception, whether from the copy, the network or a parse, gives the same
                // generic toast. The detail goes only to the log.
                toast("操作失败，请重试")
            } finally {
                setLoading(false)
            }
        }
    }

    // ========================================
    // 修改 ID（月限30天）
    // ========================================

    private fun openUidDialog() {
        // With no user record the dialog never opens.
        val user = userInfo ?: return
        newUid = user.uid
        // Treated as seconds since the epoch, because it is compared with currentTimeMillis() /
        // 1000.
        val lastUpdate = user.uidUpdatedAt

        // 计算剩余冷却天数
        if (lastUpdate > 0) {
            val nowSeconds = System.currentTimeMillis() / 1000
            // Integer division drops partial days. Example: 10 days and 5 hours ago gives 900000 /
            // 86400 = 10, so remaining = 30 - 10 = 20. At 29.9 days, daysSince is 29 and 1 day
            // remains.
            val daysSince = ((nowSeconds - lastUpdate) / 86400).toInt()
            val remaining = 30 - daysSince
            // Clamped at 0, so a change more than 30 days old unlocks editing.
            uidCooldownDays = if (remaining > 0) remaining else 0
        } else {
            // A zero or negative timestamp counts as "never changed", and editing is allowed at
            // once.
            uidCooldownDays = 0
        }

        binding.etUid.setText(newUid)

        // While cooling down, the hint turns red and the confirm button is disabled and grayed.
        // confirmChangeUid checks uidCooldownDays again before sending.
        if (uidCooldownDays > 0) {
            binding.tvUidHint.text = "距下次可修改还有 $uidCooldownDays 天"
            binding.tvUidHint.setTextColor(0xFFFF3B30.toInt())
            binding.btnUidConfirm.isEnabled = false
            binding.btnUidConfirm.setBackgroundResource(R.drawable.bg_btn_gray)
        } else {
            binding.tvUidHint.text = "每月可修改一次，请慎重选择"
            binding.tvUidHint.setTextColor(0xFF999999.toInt())
            binding.btnUidConfirm.isEnabled = true
            binding.btnUidConfirm.setBackgroundResource(R.drawable.bg_btn_primary)
        }

        showDialog(binding.uidOverlay, binding.uidCard, binding.uidMask)
    }

    private fun confirmChangeUid() {
        // uidCooldownDays keeps the value computed when the dialog last opened. This check blocks
        // the request even if the button was somehow enabled.
        if (uidCooldownDays > 0) {
            toast("还需等待${uidCooldownDays}天")
            return
        }

        // The input is trimmed and upper-cased before validation, so " ab12 " is checked and sent
        // as "AB12".
        val uidValue = binding.etUid.text.toString().trim().uppercase()

        if (uidValue.isEmpty()) {
            toast("ID不能为空")
            return
        }

        // 校验：0-10不可用
        if (Regex("^(0|[1-9]|10)$").matches(uidValue)) {
            // Exactly 0 through 10 are refused with the same message as a taken ID. "07" does not
            // match this pattern, because of its leading zero, and moves on to the format check.
            toast("该uid已被使用")
            return
        }

        // 校验：只能是字母+数字，11位以内
        if (!Regex("^[A-Z0-9]{1,11}$").matches(uidValue)) {
            // After upper-casing, only A–Z and 0–9 are allowed, 1 to 11 characters long. Example:
            // "USER_1" fails because of the underscore, and "ABCDEFGHIJKL" fails because it has 12
            // characters.
            toast("ID只能包含字母和数字，最多11位")
            return
        }

        // uid 未变化，直接关闭
        if (uidValue == userInfo?.uid) {
            // An unchanged ID closes the dialog without a request. The comparison uses the
            // upper-cased value against the stored uid.
            hideDialog(binding.uidOverlay, binding.uidCard, binding.uidMask)
            return
        }

        // The overlay is shown before launch, so a second tap cannot reach the confirm button
        // while the request is pending.
        setLoading(true)
        lifecycleScope.launch {
            try {
                // The request map carries the new ID under "key". The local patch below writes it
                // under "uid", together with "uid_updated_at".
                val response = ApiRepository.updateUserInfo(mapOf("key" to uidValue))
                if (response.code == 200) {
                    // The new timestamp is stored in seconds, matching openUidDialog's math.
                    // Reopening the dialog right away therefore shows 30 days remaining.
                    updateLocalUserInfo(mapOf("uid" to uidValue, "uid_updated_at" to (System.currentTimeMillis() / 1000).toInt()))
                    toast("uid修改成功")
                    hideDialog(binding.uidOverlay, binding.uidCard, binding.uidMask)
                    EventBus.emit(EventId.USER_INFO_UPDATED)
                    Logger.info("[ID修改] uid 改成功: $uidValue", TAG)
                } else {
                    // A server reply saying the ID belongs to another user is shown with the same
                    // text used for the reserved 0–10 range.
                    if (response.msg?.contains("已被其他用户使用") == true) {
                        toast("该uid已被使用")
                    } else {
                        toast(response.msg ?: "修改失败")
                    }
                }
            } catch (e: Exception) {
                Logger.error("更新uid失败: ${e.message}", TAG)
                if (e.message?.contains("冷却") == true) {
                    // Pulls the day count out of a cooldown message. Example: a message containing
                    // "还需等待12天" gives "12". If no number is found, "30" is shown.
                    val days = Regex("还需等待(\\d+)天").find(e.message ?: "")?.groupValues?.get(1) ?: "30"
                    toast("还需等待${days}天")
                } else {
                    toast(e.message ?: "修改失败")
                }
            } finally {
                setLoading(false)
            }
        }
    }

    // ========================================
    // 修改昵称
    // ========================================

    private fun openNicknameDialog() {
        val user = userInfo ?: return
        // Prefers name and falls back to nickname, the same order updateUI uses for the nickname
        // row.
        newNickname = user.name.ifEmpty { user.nickname }
        binding.etNickname.setText(newNickname)
        showDialog(binding.nicknameOverlay, binding.nicknameCard, binding.nicknameMask)
    }

    private fun confirmChangeNickname() {
        val nickname = binding.etNickname.text.toString().trim()

        if (nickname.isEmpty()) {
            toast("昵称不能为空")
            return
        }

        // length counts UTF-16 code units. A 21-character name is refused before any request.
        if (nickname.length > 20) {
            toast("昵称最多20个字符")
            return
        }

        setLoading(true)
        lifecycleScope.launch {
            try {
                val response = ApiRepository.updateUserInfo(mapOf("name" to nickname))
                if (response.code == 200) {
                    // Both name and nickname are patched, so updateUI's name-then-nickname choice
                    // shows the new value whichever field it reads.
                    updateLocalUserInfo(mapOf("name" to nickname, "nickname" to nickname))
                    toast("昵称修改成功")
                    hideDialog(binding.nicknameOverlay, binding.nicknameCard, binding.nicknameMask)
                    EventBus.emit(EventId.USER_INFO_UPDATED)
                } else {
                    toast(response.msg ?: "修改失败")
                }
            } catch (e: Exception) {
                Logger.error("修改昵称失败: ${e.message}", TAG)
                toast(e.message ?: "修改失败")
            } finally {
                setLoading(false)
            }
        }
    }

    // ========================================
    // 修改密码
    // ========================================

    fun updatePasswordDialogState() {
        // WeChat takes priority when both are bound. Without either binding, the warning shows and
        // the verify button is disabled and grayed, since no verification route exists.
        val hasWechat = userInfo?.wechatBound == true
        val hasPhone = !userInfo?.phone.isNullOrEmpty()

        if (hasWechat) {
            binding.layoutPasswordWarning.visibility = View.GONE
            binding.layoutPasswordButtons.visibility = View.VISIBLE
            // While a verification runs, the label switches to "校验中…" and the button is disabled.
            // The finally blocks of both reset flows call this method again to restore it.
            binding.btnPasswordVerify.text = if (isVerifying) "校验中…" else "微信授权校验"
            binding.btnPasswordVerify.setBackgroundResource(R.drawable.bg_btn_wechat)
            binding.btnPasswordVerify.isEnabled = !isVerifying
        } else if (hasPhone) {
            binding.layoutPasswordWarning.visibility = View.GONE
            binding.layoutPasswordButtons.visibility = View.VISIBLE
            binding.btnPasswordVerify.text = if (isVerifying) "校验中…" else "本机一键校验"
            binding.btnPasswordVerify.setBackgroundResource(R.drawable.bg_btn_primary)
            binding.btnPasswordVerify.isEnabled = !isVerifying
        } else {
            binding.layoutPasswordWarning.visibility = View.VISIBLE
            binding.layoutPasswordButtons.visibility = View.VISIBLE
            binding.btnPasswordVerify.text = "本机一键校验"
            binding.btnPasswordVerify.setBackgroundResource(R.drawable.bg_btn_primary)
            binding.btnPasswordVerify.isEnabled = false
            // The solid gray color is applied after the drawable resource, so it is the background
            // that remains visible.
            binding.btnPasswordVerify.setBackgroundColor(0xFFCCCCCC.toInt())
        }
    }

    private fun onPasswordVerifyClick() {
        newPassword = binding.etNewPassword.text.toString()
        confirmPassword = binding.etConfirmPassword.text.toString()

        // The checks run in order: length first, then match. Example: "12345" is refused for
        // length even if both fields agree.
        if (newPassword.length < 6) {
            toast("新密码至少6位")
            return
        }

        if (newPassword != confirmPassword) {
            toast("两次输入的密码不一致")
            return
        }

        val hasWechat = userInfo?.wechatBound == true
        val hasPhone = !userInfo?.phone.isNullOrEmpty()

        // The same WeChat-then-phone priority as updatePasswordDialogState keeps the chosen route
        // consistent with the button label. With neither binding, the tap does nothing here.
        if (hasWechat) {
            handleWechatResetPassword()
        } else if (hasPhone) {
            handlePhoneVerify()
        }
    }

    private fun handlePhoneVerify() {
        // Re-entry guard. The flag is raised and the button redrawn before the coroutine starts,
        // so a double tap cannot start two logins.
        if (isVerifying) return
        isVerifying = true
        updatePasswordDialogState()

        lifecycleScope.launch {
            try {
                // The one-tap login supplies token, opToken and operator. All three are passed to
                // resetPassword together with the new password.
                val verifyResult = SecVerifyService.getInstance().login()
                Logger.info("[ProfilePage] 重置密码-本机: operator=${verifyResult.operator}", TAG)

                val response = ApiRepository.resetPassword(
                    ResetPasswordParams(
                        newPassword = newPassword,
                        token = verifyResult.token,
                        opToken = verifyResult.opToken,
                        operator = verifyResult.operator
                    )
                )

                if (response.code == 200) {
                    // Setting hasPassword switches the row and the dialog title to "修改密码" after
                    // the local redraw.
                    updateLocalUserInfo(mapOf("hasPassword" to true))
                    hideDialog(binding.passwordOverlay, binding.passwordCard, binding.passwordMask)
                    toast(response.msg ?: "操作成功")
                    EventBus.emit(EventId.USER_INFO_UPDATED)
                    Logger.info("[密码] 本机校验重置密码成功", TAG)
                } else {
                    toast(response.msg ?: "操作失败")
                }
            } catch (e: Exception) {
                val errorInfo = parseSecVerifyError(e)
                val msg = errorInfo.second

                Logger.error("本机重置密码异常: code=${errorInfo.first} msg=$msg", TAG)

                // A cancelled login exits silently. return@launch still runs the finally block,
                // which clears isVerifying.
                if (msg.contains("取消") || msg.contains("cancel")) return@launch

                // Codes from 6000000 up go through getSecVerifyFriendlyMsg. The 0 and -3 codes
                // from parseSecVerifyError fall below it and show the raw message instead.
                if (errorInfo.first >= 6000000) {
                    toast(getSecVerifyFriendlyMsg(errorInfo.first))
                } else {
                    toast(msg.ifEmpty { "校验失败，请重试" })
                }
            } finally {
                isVerifying = false
                updatePasswordDialogState()
            }
        }
    }

    private fun handleWechatResetPassword() {
        if (isVerifying) return

        val wechatService = WechatService.getInstance()
        // The install check comes before isVerifying is raised, so an early return leaves no busy
        // state to undo.
        if (!wechatService.isWXAppInstalled()) {
            toast("请先安装微信客户端")
            return
        }

        isVerifying = true
        updatePasswordDialogState()

        lifecycleScope.launch {
            try {
                // 1. 获取微信授权码
                val authCode = wechatService.getAuthCode()
                // The authorization code from getAuthCode is sent as code in ResetPasswordParams,
                // in place of the one-tap token fields.
                Logger.info("[ProfilePage] 重置密码-微信: 拿到 code，请求服务端重置密码", TAG)

                // 2. 调用重置密码 API
                val response = ApiRepository.resetPassword(
                    ResetPasswordParams(
                        newPassword = newPassword,
                        code = authCode
                    )
                )

                if (response.code == 200) {
                    updateLocalUserInfo(mapOf("hasPassword" to true))
                    hideDialog(binding.passwordOverlay, binding.passwordCard, binding.passwordMask)
                    toast(response.msg ?: "操作成功")
                    EventBus.emit(EventId.USER_INFO_UPDATED)
                    Logger.info("[密码] 微信授权重置密码成功", TAG)
                } else {
                    toast(response.msg ?: "操作失败")
                }
            } catch (e: Exception) {
                Logger.error("微信重置密码异常: ${e.message}", TAG)
                // Messages containing "取消" become a fixed retry hint. Others are shown as-is, or
                // as "操作失败" when null.
                toast(if (e.message?.contains("取消") == true) "已取消微信授权，请重新操作"
                    else e.message ?: "操作失败")
            } finally {
                isVerifying = false
                updatePasswordDialogState()
            }
        }
    }

    // ========================================
    // 绑定手机号
    // ========================================

    private fun confirmBindPhone() {
        if (isPhoneBinding) return
        // The loading overlay is not used here. The phone dialog stays open during the request,
        // and isPhoneBinding is the only busy signal.
        isPhoneBinding = true

        lifecycleScope.launch {
            try {
                val secVerifyService = SecVerifyService.getInstance()
                val verifyResult = secVerifyService.login()
                Logger.info("[ProfilePage] 秒验绑定手机号: operator=${verifyResult.operator}", TAG)

                val response = ApiRepository.bindPhone(
                    BindPhoneParams(
                        token = verifyResult.token,
                        opToken = verifyResult.opToken,
                        operator = verifyResult.operator
                    )
                )

                if (response.code == 200) {
                    // A data payload that is not a Map becomes null. That skips both the merge
                    // check and the user refresh below.
                    @Suppress("UNCHECKED_CAST")
                    val data = response.data as? Map<String, Any?>

                    // 检查是否需要合并账号
                    if (data?.get("need_merge_confirm") == true) {
                        // A non-String message falls back to the default merge prompt. The bind
                        // dialog closes and the merge dialog opens in its place.
                        mergeMessage = data["message"] as? String ?: "该手机号已被其他账号使用，是否合并账号？"
                        mergeType = "phone"
                        hideDialog(binding.phoneBindOverlay, binding.phoneBindCard, binding.phoneBindMask)
                        // 显示合并弹窗
                        binding.tvMergeMessage.text = mergeMessage
                        showDialog(binding.mergeOverlay, binding.mergeCard, binding.mergeMask)
                        // Leaves the coroutine before any success handling. finally still clears
                        // isPhoneBinding.
                        return@launch
                    }

                    hideDialog(binding.phoneBindOverlay, binding.phoneBindCard, binding.phoneBindMask)
                    toast("手机号绑定成功")

                    if (data?.get("user") != null) {
                        // The map is serialized back to JSON and then parsed as UserInfo. This
                        // replaces both userInfo and the whole cached record, instead of patching
                        // keys.
                        val userJson = gson.toJson(data["user"])
                        userInfo = gson.fromJson(userJson, UserInfo::class.java)
                        storage.userInfo = gson.toJson(userInfo)
                    } else {
                        updateLocalUserInfo(mapOf("phone" to verifyResult.operator))
                    }

                    // Needed for the full-replacement branch above, which does not go through
                    // updateLocalUserInfo and so does not redraw on its own.
                    updateUI()
                    EventBus.emit(EventId.USER_INFO_UPDATED)
                    Logger.info("[手机绑定] 已发送 USER_INFO_UPDATED 事件", TAG)
                } else {
                    // Bind failures use the error dialog rather than a toast.
                    showErrorModal(response.msg ?: "手机号绑定失败")
                }
            } catch (e: Exception) {
                val errorInfo = parseSecVerifyError(e)
                val msg = errorInfo.second

                Logger.error("手机号绑定异常: code=${errorInfo.first} msg=$msg", TAG)

                if (msg.contains("取消") || msg.contains("cancel")) return@launch

                if (errorInfo.first >= 6000000) {
                    toast(getSecVerifyFriendlyMsg(errorInfo.first))
                } else {
                    // Non-carrier failures also use the error dialog, with a default text when the
                    // message is empty.
                    showErrorModal(msg.ifEmpty { "一键登录失败，请重试" })
                }
            } finally {
                isPhoneBinding = false
            }
        }
    }

    // ========================================
    // 绑定微信
    // ========================================

    private fun confirmBindWechat() {
        // The confirm dialog closes first. From here on, the full-screen loading overlay is the
        // only sign of progress.
        hideDialog(binding.wechatBindOverlay, binding.wechatBindCard, binding.wechatBindMask)

        val wechatService = WechatService.getInstance()
        if (!wechatService.isWXAppInstalled()) {
            toast("请先安装微信客户端")
            return
        }

        isWechatBinding = true
        setLoading(true)

        lifecycleScope.launch {
            try {
                val authCode = wechatService.getAuthCode()
                Logger.info("[ProfilePage] 拿到微信授权 code，开始请求服务端绑定", TAG)

                // The authorization code is sent with platform "app".
                val response = ApiRepository.bindWechat(
                    BindWechatParams(code = authCode, platform = "app")
                )

                if (response.code == 200) {
                    @Suppress("UNCHECKED_CAST")
                    val data = response.data as? Map<String, Any?>

                    // 检查是否需要合并账号
                    if (data?.get("need_merge_confirm") == true) {
                        // The WeChat bind dialog is already hidden, so only the merge dialog needs
                        // to open here.
                        mergeMessage = data["message"] as? String ?: "该微信已绑定其他账号，是否合并账号？"
                        mergeType = "wechat"
                        binding.tvMergeMessage.text = mergeMessage
                        showDialog(binding.mergeOverlay, binding.mergeCard, binding.mergeMask)
                        return@launch
                    }

                    // 直接使用服务端返回的 user 对象更新 UI
                    if (data?.get("user") != null) {
                        val userJson = gson.toJson(data["user"])
                        val updatedUser = gson.fromJson(userJson, UserInfo::class.java)
                        // Only the listed keys are patched, so other cached fields survive. If the
                        // response has no phone, the currently stored one is kept.
                        updateLocalUserInfo(mapOf(
                            "phone" to (updatedUser.phone ?: userInfo?.phone),
                            "wechat_bound" to true,
                            "is_vip" to updatedUser.isVip,
                            "member_level" to updatedUser.memberLevel,
                            "vip_type" to updatedUser.vipType
                        ))
                    } else {
                        updateLocalUserInfo(mapOf("wechat_bound" to true))
                    }

                    updateUI()
                    toast("微信绑定成功")
                    EventBus.emit(EventId.USER_INFO_UPDATED)
                    Logger.info("[微信绑定] 已发送 USER_INFO_UPDATED 事件", TAG)
                } else {
                    showErrorModal(response.msg ?: "微信绑定失败")
                }
            } catch (e: Exception) {
                Logger.error("授权绑定微信异常: ${e.message}", TAG)
                // Errors use the error dialog. A message containing "取消" becomes a fixed retry
                // hint.
                showErrorModal(if (e.message?.contains("取消") == true) "已取消微信授权，请重新操作"
                else e.message ?: "授权失败，请重新操作")
            } finally {
                // Both flags clear on every exit path, including the merge return above.
                isWechatBinding = false
                setLoading(false)
            }
        }
    }

    // ========================================
    // 账号合并
    // ========================================

    private fun confirmMergeAccounts() {
        // The merge dialog closes before the request, and the loading overlay covers the wait.
        hideDialog(binding.mergeOverlay, binding.mergeCard, binding.mergeMask)
        setLoading(true)

        lifecycleScope.launch {
            try {
                if (mergeType == "phone") {
                    // The phone merge resends the bind with only mergeConfirm = 1 and no
                    // verification tokens.
                    val response = ApiRepository.bindPhone(
                        BindPhoneParams(mergeConfirm = 1)
                    )
                    if (response.code == 200) {
                        toast("账号合并成功，手机号已绑定")
                        val data = response.data as? Map<String, Any?>
                        if (data?.get("user") != null) {
                            val userJson = gson.toJson(data["user"])
                            userInfo = gson.fromJson(userJson, UserInfo::class.java)
                            storage.userInfo = gson.toJson(userInfo)
                        }
                        updateUI()
                        EventBus.emit(EventId.USER_INFO_UPDATED)
                        // Only merges also emit CATEGORY_CHANGED. Plain binds send
                        // USER_INFO_UPDATED alone.
                        EventBus.emit(EventId.CATEGORY_CHANGED)
                        Logger.info("[合并账号-手机] 已发送 USER_INFO_UPDATED 事件", TAG)
                    } else {
                        showErrorModal(response.msg ?: "合并失败")
                    }
                } else {
                    // Any mergeType other than "phone" takes this WeChat branch, which resends the
                    // bind with platform "app" and mergeConfirm = 1 and no code.
                    val response = ApiRepository.bindWechat(
                        BindWechatParams(platform = "app", mergeConfirm = 1)
                    )
                    if (response.code == 200) {
                        val data = response.data as? Map<String, Any?>
                        if (data?.get("user") != null) {
                            val userJson = gson.toJson(data["user"])
                            val updatedUser = gson.fromJson(userJson, UserInfo::class.java)
                            // Patched with the same keys and phone fallback as the direct WeChat
                            // bind.
                            updateLocalUserInfo(mapOf(
                                "phone" to (updatedUser.phone ?: userInfo?.phone),
                                "wechat_bound" to true,
                                "is_vip" to updatedUser.isVip,
                                "member_level" to updatedUser.memberLevel,
                                "vip_type" to updatedUser.vipType
                            ))
                        } else {
                            updateLocalUserInfo(mapOf("wechat_bound" to true))
                        }
                        updateUI()
                        toast("账号合并成功，微信已绑定")
                        EventBus.emit(EventId.USER_INFO_UPDATED)
                        EventBus.emit(EventId.CATEGORY_CHANGED)
                        Logger.info("[合并账号-微信] 已发送 USER_INFO_UPDATED 事件", TAG)
                    } else {
                        showErrorModal(response.msg ?: "合并失败")
                    }
                }
            } catch (e: Exception) {
                Logger.error("账号合并异常: ${e.message}", TAG)
                // Merge failures, thrown or returned, are shown in the error dialog.
                showErrorModal(e.message ?: "账号合并失败，请重试")
            } finally {
                setLoading(false)
            }
        }
    }

    // ========================================
    // 业务提示弹窗
    // ========================================

    /**
     * 显示自定义业务提示弹窗
     */
    fun showErrorModal(msg: String) {
        // The message is set before the dialog animates in, so it never shows stale text.
        binding.tvErrorMessage.text = msg
        showDialog(binding.errorOverlay, binding.errorCard, binding.errorMask)
    }

    // ========================================
    // 秒验错误解析
    // ========================================

    private fun parseSecVerifyError(e: Exception): Pair<Int, String> {
        // SecVerifyException keeps its own code. Other exceptions get -3 when the message contains
        // "取消" or "cancel", and 0 otherwise. Example: an IOException reading "timeout" returns
        // Pair(0, "timeout"), which the callers show as raw text.
        return when (e) {
            is SecVerifyException -> Pair(e.code, e.message ?: "")
            else -> {
                val msg = e.message ?: ""
                // 用户取消关键字判断
                if (msg.contains("取消") || msg.contains("cancel")) {
                    Pair(-3, msg)
                } else {
                    Pair(0, msg)
                }
            }
        }
    }

    /**
     * Codes 6000001 to 6000005 have fixed texts. Any other code, such as 6000099, gives the
     * generic text with the number appended.
     */
    private fun getSecVerifyFriendlyMsg(code: Int): String {
        return when (code) {
            6000001 -> "未检测到SIM卡"
            6000002 -> "未开启蜂窝数据网络"
            6000003 -> "运营商认证失败"
            6000004 -> "网络异常"
            6000005 -> "预登录失败"
            else -> "一键登录失败 (错误码: $code)"
        }
    }

    // ========================================
    // 弹窗设置（所有弹窗的事件绑定）
    // ========================================

    private fun setupDialogs() {
        // Shrinks a pressed button to 92% and restores it on release or cancel, over 100ms each.
        val pressListener = View.OnTouchListener { v, event ->
            when (event.action) {
                android.view.MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(100).start()
                android.view.MotionEvent.ACTION_UP,
                android.view.MotionEvent.ACTION_CANCEL ->
                    v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
            }
            // Returning false leaves the event unconsumed, so the button's click listener still
            // fires.
            false
        }

        // ---- 修改 ID 弹窗 ----
        binding.uidClose.setOnClickListener {
            hideDialog(binding.uidOverlay, binding.uidCard, binding.uidMask)
        }
        // A tap on the dimmed mask dismisses the dialog, the same as the close button.
        binding.uidMask.setOnClickListener {
            hideDialog(binding.uidOverlay, binding.uidCard, binding.uidMask)
        }
        binding.btnUidCancel.setOnTouchListener(pressListener)
        binding.btnUidConfirm.setOnTouchListener(pressListener)
        binding.btnUidCancel.setOnClickListener {
            hideDialog(binding.uidOverlay, binding.uidCard, binding.uidMask)
        }
        binding.btnUidConfirm.setOnClickListener {
            confirmChangeUid()
        }

        // ---- 修改昵称弹窗 ----
        binding.nicknameClose.setOnClickListener {
            hideDialog(binding.nicknameOverlay, binding.nicknameCard, binding.nicknameMask)
        }
        binding.nicknameMask.setOnClickListener {
            hideDialog(binding.nicknameOverlay, binding.nicknameCard, binding.nicknameMask)
        }
        binding.btnNicknameCancel.setOnTouchListener(pressListener)
        binding.btnNicknameConfirm.setOnTouchListener(pressListener)
        binding.btnNicknameCancel.setOnClickListener {
            hideDialog(binding.nicknameOverlay, binding.nicknameCard, binding.nicknameMask)
        }
        binding.btnNicknameConfirm.setOnClickListener {
            confirmChangeNickname()
        }

        // ---- 修改密码弹窗 ----
        binding.passwordClose.setOnClickListener {
            // Only the stored strings are cleared here. The edit texts are emptied the next time
            // the dialog opens.
            newPassword = ""; confirmPassword = ""
            hideDialog(binding.passwordOverlay, binding.passwordCard, binding.passwordMask)
        }
        binding.passwordMask.setOnClickListener {
            newPassword = ""; confirmPassword = ""
            hideDialog(binding.passwordOverlay, binding.passwordCard, binding.passwordMask)
        }
        binding.btnPasswordCancel.setOnTouchListener(pressListener)
        binding.btnPasswordVerify.setOnTouchListener(pressListener)
        binding.btnPasswordCancel.setOnClickListener {
            newPassword = ""; confirmPassword = ""
            hideDialog(binding.passwordOverlay, binding.passwordCard, binding.passwordMask)
        }
        binding.btnPasswordVerify.setOnClickListener {
            onPasswordVerifyClick()
        }

        // ---- 绑定手机号弹窗 ----
        binding.phoneBindClose.setOnClickListener {
            hideDialog(binding.phoneBindOverlay, binding.phoneBindCard, binding.phoneBindMask)
        }
        binding.phoneBindMask.setOnClickListener {
            // Only the mask tap checks isPhoneBinding. The close and cancel buttons hide the
            // dialog regardless.
            if (!isPhoneBinding) {
                hideDialog(binding.phoneBindOverlay, binding.phoneBindCard, binding.phoneBindMask)
            }
        }
        binding.btnPhoneBindCancel.setOnTouchListener(pressListener)
        binding.btnPhoneBindConfirm.setOnTouchListener(pressListener)
        binding.btnPhoneBindCancel.setOnClickListener {
            hideDialog(binding.phoneBindOverlay, binding.phoneBindCard, binding.phoneBindMask)
        }
        binding.btnPhoneBindConfirm.setOnClickListener {
            confirmBindPhone()
        }

        // ---- 绑定微信弹窗 ----
        binding.wechatBindClose.setOnClickListener {
            hideDialog(binding.wechatBindOverlay, binding.wechatBindCard, binding.wechatBindMask)
        }
        binding.wechatBindMask.setOnClickListener {
            hideDialog(binding.wechatBindOverlay, binding.wechatBindCard, binding.wechatBindMask)
        }
        binding.btnWechatBindCancel.setOnTouchListener(pressListener)
        binding.btnWechatBindConfirm.setOnTouchListener(pressListener)
        binding.btnWechatBindCancel.setOnClickListener {
            hideDialog(binding.wechatBindOverlay, binding.wechatBindCard, binding.wechatBindMask)
        }
        binding.btnWechatBindConfirm.setOnClickListener {
            confirmBindWechat()
        }

        // ---- 合并账号弹窗 ----
        binding.mergeClose.setOnClickListener {
            hideDialog(binding.mergeOverlay, binding.mergeCard, binding.mergeMask)
        }
        // Dismissing the merge dialog leaves mergeType and mergeMessage as they were until the
        // next bind sets them.
        binding.mergeMask.setOnClickListener {
            hideDialog(binding.mergeOverlay, binding.mergeCard, binding.mergeMask)
        }
        binding.btnMergeCancel.setOnTouchListener(pressListener)
        binding.btnMergeConfirm.setOnTouchListener(pressListener)
        binding.btnMergeCancel.setOnClickListener {
            hideDialog(binding.mergeOverlay, binding.mergeCard, binding.mergeMask)
        }
        binding.btnMergeConfirm.setOnClickListener {
            confirmMergeAccounts()
        }

        // ---- 业务提示弹窗 ----
        binding.errorClose.setOnClickListener {
            hideDialog(binding.errorOverlay, binding.errorCard, binding.errorMask)
        }
        binding.errorMask.setOnClickListener {
            hideDialog(binding.errorOverlay, binding.errorCard, binding.errorMask)
        }
        binding.btnErrorConfirm.setOnTouchListener(pressListener)
        binding.btnErrorConfirm.setOnClickListener {
            hideDialog(binding.errorOverlay, binding.errorCard, binding.errorMask)
        }
    }

    // ========================================
    // 弹窗动画
    // ========================================

    fun showDialog(overlay: View, card: View, mask: View) {
        // The overlay becomes visible and the card and mask are set to their start values before
        // animating. The card scales from 85% to full size while both fade in, over 280ms, slowing
        // toward the end.
        overlay.visibility = View.VISIBLE
        card.scaleX = 0.85f
        card.scaleY = 0.85f
        card.alpha = 0f
        mask.alpha = 0f

        val animSet = android.animation.AnimatorSet()
        animSet.playTogether(
            ObjectAnimator.ofFloat(card, "scaleX", 0.85f, 1f),
            ObjectAnimator.ofFloat(card, "scaleY", 0.85f, 1f),
            ObjectAnimator.ofFloat(card, "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(mask, "alpha", 0f, 1f)
        )
        animSet.duration = 280
        animSet.interpolator = android.view.animation.DecelerateInterpolator()
        animSet.start()
    }

    /**
     * The reverse of showDialog: 200ms, speeding up. The overlay stays VISIBLE until the animation
     * ends.
     */
    fun hideDialog(overlay: View, card: View, mask: View) {
        val animSet = android.animation.AnimatorSet()
        animSet.playTogether(
            ObjectAnimator.ofFloat(card, "scaleX", 1f, 0.85f),
            ObjectAnimator.ofFloat(card, "scaleY", 1f, 0.85f),
            ObjectAnimator.ofFloat(card, "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(mask, "alpha", 1f, 0f)
        )
        animSet.duration = 200
        animSet.interpolator = android.view.animation.AccelerateInterpolator()
        animSet.start()

        // The listener is added right after start(). The end callback still fires, because the
        // animation progresses on later frames, and only then is the overlay set to GONE.
        animSet.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                overlay.visibility = View.GONE
            }
        })
    }

    // ========================================
    // 工具方法
    // ========================================

    /**
     * 更新本地用户信息缓存
     */
    fun updateLocalUserInfo(updates: Map<String, Any?>) {
        val current = storage.userInfo
        // Does nothing when the cache is empty, so userInfo and the UI stay as they were.
        if (current.isEmpty()) return

        try {
            @Suppress("UNCHECKED_CAST")
            val currentMap = gson.fromJson(current, MutableMap::class.java) as MutableMap<String, Any?>
            for ((key, value) in updates) {
                // Keys must match the JSON field names of the cached record. Example:
                // {"wechat_bound": true} overwrites that field and leaves all others in place.
                currentMap[key] = value
            }
            val newJson = gson.toJson(currentMap)
            storage.userInfo = newJson
            // userInfo is re-parsed from the newly stored JSON, so it always matches what was
            // saved.
            userInfo = gson.fromJson(storage.userInfo, UserInfo::class.java)
            updateUI()
        } catch (e: Exception) {
            // A parse or write failure is only logged. No message reaches the user.
            Logger.error("更新本地缓存失败: $e", TAG)
        }
    }

    /**
     * 设置加载状态（显示/隐藏 Loading 遮罩）
     */
    fun setLoading(loading: Boolean) {
        // Stores the state and toggles the full-screen overlay, which covers the page while a
        // request runs.
        isLoading = loading
        binding.loadingOverlay.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    /**
     * The result is truncated toward zero. Example: 32dp at density 2.75 gives 88px.
     */
    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()
}
