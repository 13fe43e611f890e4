/*
 * Drives the login screen: phone-and-password login, carrier one-key login and WeChat
 * authorization, each of which ends in a LoginViewModel call, plus an in-page overlay that prompts
 * the user to bind an account. onCreate inflates the binding, gets the view model and then runs
 * initViews and observeVM, so every listener and observer can use the binding and vm set before
 * them. isAgreed is shared state: the one-key and WeChat handlers refuse to start while it is
 * false, every path passes it to the view model, and after a successful login it decides whether
 * privacy consent is stored. Navigation to MainActivity and the bind overlay are driven only by
 * LiveData that the view model publishes.
 */
package com.vellevex.user.ui.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.vellevex.user.R
import com.vellevex.user.common.config.SecVerifyErrorCode
import com.vellevex.user.common.service.SecVerifyException
import com.vellevex.user.common.service.SecVerifyService
import com.vellevex.user.common.service.WechatService
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.databinding.ActivityLoginBinding
import com.vellevex.user.ui.common.BaseActivity
import com.vellevex.user.ui.main.MainActivity
import com.vellevex.user.ui.webview.WebviewActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 登录页 — 账号密码登录 + 本机一键登录/微信登录 + 绑定提示弹窗
 */
class LoginActivity : BaseActivity() {

    override val pageName = "LoginPage"

    private lateinit var binding: ActivityLoginBinding
    private lateinit var vm: LoginViewModel
    /**
     * Mirrors the agreement checkbox. It is toggled by layoutAgree and rendered through setAgreed.
     * It starts false each time the activity is created, because it is not saved in or restored
     * from savedInstanceState.
     */
    private var isAgreed = false  // 默认未勾选协议
    /**
     * These flags block a second one-key or WeChat flow while one is already running. They are
     * written only through setOneKeyLoading and setWechatLoading, so each flag and its row's look
     * stay in step.
     */
    private var isOneKeyLoading = false
    private var isWechatLoading = false

    /**
     * Besides setting the flag, this disables the one-key row and dims it to 60% alpha. The
     * finally block in loginWithOneKey resets it on every exit from the coroutine.
     */
    private fun setOneKeyLoading(loading: Boolean) {
        isOneKeyLoading = loading
        binding.tvOneKeyLabel.text = if (loading) "获取中..." else "本机一键登录"
        binding.layoutOneKey.isEnabled = !loading
        binding.layoutOneKey.alpha = if (loading) 0.6f else 1.0f
    }

    private fun setWechatLoading(loading: Boolean) {
        isWechatLoading = loading
        binding.tvWechatLabel.text = if (loading) "授权中..." else "微信授权登录"
        binding.layoutWechat.isEnabled = !loading
        binding.layoutWechat.alpha = if (loading) 0.6f else 1.0f
    }

    override fun setupEventListeners() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before initViews and observeVM run, because both read the
        // lateinit binding. Reading it earlier throws UninitializedPropertyAccessException.
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A provider scoped to this activity returns the same LoginViewModel across configuration
        // changes. As a result, LiveData values it already holds are delivered to the observers
        // registered in observeVM.
        vm = ViewModelProvider(this)[LoginViewModel::class.java]

        initViews()
        observeVM()
    }

    private fun initViews() {
        // 手机号输入：检测变化更新按钮
        binding.etUsername.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Both fields recompute the button state after every edit, so the button always
                // reflects the current lengths of both fields.
                updateLoginButton()
            }
        })

        // 密码输入：检测变化更新按钮
        binding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateLoginButton()
            }
        })

        // 密码显示/隐藏切换
        var isPasswordVisible = false
        // The visibility flag lives in this lambda's closure, not in the field's input type. It
        // starts false, so the first tap always switches the field to the visible variation.
        binding.ivTogglePassword.setOnClickListener {
            isPasswordVisible = !isPasswordVisible
            if (isPasswordVisible) {
                // 显示密码：输入类型改为 TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (145)
                binding.etPassword.inputType = 145
                binding.ivTogglePassword.setImageResource(R.mipmap.eye_show)
            } else {
                // 隐藏密码：输入类型改回 TYPE_TEXT_VARIATION_PASSWORD (129)
                binding.etPassword.inputType = 129
                binding.ivTogglePassword.setImageResource(R.mipmap.eye_hide)
            }
            // 保持光标位置在末尾
            binding.etPassword.setSelection(binding.etPassword.text.length)
        }

        // 登录按钮按压效果
        binding.btnLogin.setOnTouchListener { v, event ->
            if (!binding.btnLogin.isEnabled) return@setOnTouchListener false
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.animate().scaleX(0.98f).scaleY(0.98f).setDuration(150).start()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start()
                }
            }
            false
        }

        // 登录按钮点击
        binding.btnLogin.setOnClickListener {
            val phone = binding.etUsername.text.toString().trim()
            val password = binding.etPassword.text.toString()

            // This applies the same rule as updateLoginButton, except the phone is trimmed here.
            // For example, a phone of three spaces has length 3 and enables the button, but it
            // trims to empty, so the click does nothing.
            if (phone.isEmpty() || password.length < 6) return@setOnClickListener
            // Unlike the one-key and WeChat rows, this path does not stop on an unticked box. It
            // hands isAgreed to the view model instead.
            vm.doLogin(phone, password, isAgreed)
        }

        // 本机一键登录
        binding.layoutOneKey.setOnClickListener {
            if (!isAgreed) {
                showToast("请先阅读并同意用户协议和隐私政策")
                return@setOnClickListener
            }
            loginWithOneKey()
        }

        // 微信授权登录
        binding.layoutWechat.setOnClickListener {
            if (!isAgreed) {
                showToast("请先阅读并同意用户协议和隐私政策")
                return@setOnClickListener
            }
            loginWithWechat()
        }

        // 协议勾选
        binding.layoutAgree.setOnClickListener {
            isAgreed = !isAgreed
            // setAgreed writes isAgreed again, so the state change and the checkbox drawing happen
            // in one place.
            setAgreed(isAgreed)
        }

        // 用户协议
        binding.tvAgreement.setOnClickListener {
            WebviewActivity.start(this, "agreement")
        }

        // 隐私政策
        binding.tvPrivacy.setOnClickListener {
            WebviewActivity.start(this, "privacy")
        }

        // 绑定弹窗按钮
        setupBindDialog()

        updateLoginButton()
    }

    private fun setAgreed(agreed: Boolean) {
        isAgreed = agreed
        if (agreed) {
            binding.cbAgree.setBackgroundResource(R.drawable.bg_checkbox_checked)
            binding.cbAgree.text = "✓"
        } else {
            binding.cbAgree.setBackgroundResource(R.drawable.bg_checkbox_unchecked)
            binding.cbAgree.text = ""
        }
    }

    private fun updateLoginButton() {
        val phone = binding.etUsername.text
        val password = binding.etPassword.text
        // The lengths are untrimmed. Example: phone "1" and password "12345" gives 1 >= 1 but 5 <
        // 6, so the button is disabled and tinted #CCCCCC. A sixth password character enables it
        // and tints it #87C4A3.
        val enabled = phone.length >= 1 && password.length >= 6
        binding.btnLogin.isEnabled = enabled
        binding.btnLogin.backgroundTintList = android.content.res.ColorStateList.valueOf(
            Color.parseColor(if (enabled) "#87C4A3" else "#CCCCCC")
        )
    }

    /**
     * 微信授权登录
     */
    private fun loginWithWechat() {
        if (isWechatLoading) return

        // 先检查微信是否已安装
        if (!WechatService.getInstance().isWXAppInstalled()) {
            showToast("请先安装微信客户端")
            return
        }

        setWechatLoading(true)

        // The finally block runs on every way out of the try, including the early return@launch,
        // so the WeChat row is always re-enabled.
        lifecycleScope.launch {
            try {
                val result = WechatService.getInstance().login()

                // errCode 0 means success. -2 is mapped to a cancel and shown nothing; -4 and any
                // other code produce a toast, using errStr when it is non-empty. For example, code
                // -5 with an empty errStr shows "微信授权失败 (-5)".
                if (result.errCode != 0) {
                    val msg = when (result.errCode) {
                        -2 -> "用户取消授权"
                        -4 -> "用户拒绝授权"
                        else -> result.errStr.ifEmpty { "微信授权失败 (${result.errCode})" }
                    }
                    // 取消不算错误
                    if (result.errCode != -2) {
                        showToast(msg)
                    }
                    return@launch
                }

                // 获取授权码，提交给后端登录
                if (result.code.isNotEmpty()) {
                    // Only the authorization code and the agreement flag go to the view model. The
                    // result is reported later through its LiveData.
                    vm.loginWechat(result.code, isAgreed)
                } else {
                    showToast("微信授权失败，未获取到授权码")
                }

            } catch (e: Exception) {
                val errMsg = e.message ?: "微信登录异常"
                // An exception whose message contains the Chinese or English word for cancel is
                // treated as a user cancel and not shown. A null message falls back to the default
                // text and is shown.
                if (!errMsg.contains("取消") && !errMsg.contains("cancel")) {
                    showToast(errMsg)
                }
            } finally {
                setWechatLoading(false)
            }
        }
    }

    /**
     * 本机一键登录
     */
    private fun loginWithOneKey() {
        if (isOneKeyLoading) return

        setOneKeyLoading(true)

        lifecycleScope.launch {
            try {
                // 1. 调用 SDK 获取 token
                val tokenData = SecVerifyService.getInstance().login()

                // 2. 提交登录
                vm.harmonyOneKeyLogin(
                    tokenData.token,
                    tokenData.opToken,
                    tokenData.operator,
                    isAgreed
                )

            } catch (e: SecVerifyException) {
                // 用户取消不提示
                if (e.message?.contains("取消") != true && e.message?.contains("cancel") != true) {
                    // A null message counts as not cancelled, because null != true, so it is
                    // reported. Positive codes are looked up in SecVerifyErrorCode. A zero or
                    // negative code falls back to the exception message or the default text.
                    if (e.code > 0) {
                        showToast(SecVerifyErrorCode.getMessage(e.code))
                    } else {
                        showToast(e.message ?: "一键登录失败，请重试")
                    }
                }
            } catch (e: Exception) {
                // This branch handles every non-SecVerify exception with the same cancel filter as
                // the WeChat flow.
                val errMsg = e.message ?: "一键登录失败"
                if (!errMsg.contains("取消") && !errMsg.contains("cancel")) {
                    showToast(errMsg)
                }
            } finally {
                setOneKeyLoading(false)
            }
        }
    }

    private fun observeVM() {
        vm.isLoading.observe(this) { loading ->
            binding.btnLogin.text = if (loading) "登录中..." else "登录"
            // Only the password button follows the loading flag: its label changes and it is
            // disabled while the view model reports loading.
            binding.btnLogin.isEnabled = !loading
        }

        vm.errorMessage.observe(this) { msg ->
            msg?.let {
                showToast(it)
                vm.clearError()
            }
        }

        vm.successMessage.observe(this) { msg ->
            msg?.let {
                showToast(it)
                vm.clearSuccess()
            }
        }

        vm.loginSuccess.observe(this) { success ->
            if (success) {
                showToast("登录成功")
                // 延迟跳转
                lifecycleScope.launch {
                    delay(500)
                    Logger.info("[LOGIN_FLOW] LoginActivity 发出 LOGIN_SUCCESS 事件")
                    EventBus.emit(EventId.LOGIN_SUCCESS)
                    EventBus.emit(EventId.REFRESH_USER_INFO)
                    // 同意政策确认
                    if (isAgreed) {
                        StorageManager.getInstance().setPrivacyAgreed()
                    }
                    val intent = Intent(this@LoginActivity, MainActivity::class.java).apply {
                        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is
                        // brought forward and receives the intent in onNewIntent, and the
                        // activities above it are removed.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    }
                    startActivity(intent)
                    finish()
                }
            }
        }

        // 观察绑定提示弹窗
        vm.needBindPrompt.observe(this) { bindType ->
            if (bindType != null) {
                showBindPromptDialog(bindType)
            }
        }
    }

    // ========== 绑定提示弹窗 ==========

    private fun setupBindDialog() {
        // 按钮按压效果
        val btnTouchListener = View.OnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(100).start()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start()
                }
            }
            false
        }
        binding.btnBindLater.setOnTouchListener(btnTouchListener)
        binding.btnBindNow.setOnTouchListener(btnTouchListener)

        // 蒙层点击关闭
        binding.bindMask.setOnClickListener {
            hideBindDialog()
        }

        // 暂不绑定
        binding.btnBindLater.setOnClickListener {
            hideBindDialog()
        }

        // 立即绑定
        binding.btnBindNow.setOnClickListener {
            hideBindDialog()
        }
    }

    private fun showBindPromptDialog(data: LoginViewModel.BindPromptData) {
        // 设置内容
        binding.bindIcon.text = if (data.type == 1) "💬" else "📱"
        binding.bindTitle.text = if (data.type == 1) "绑定微信" else "绑定手机号"
        binding.bindMessage.text = if (data.type == 1) {
            "绑定微信后，可使用微信快捷登录\n多端同步数据更便捷"
        } else {
            "绑定手机号后，账号更安全\n方便找回密码和接收重要通知"
        }

        // 显示
        binding.bindOverlay.visibility = View.VISIBLE

        // 入场动画
        binding.bindCard.alpha = 0f
        // The card and mask are reset to their start values before the animation runs, so every
        // opening animates from 0.85 scale and zero alpha to full over 280 ms, decelerating.
        binding.bindCard.scaleX = 0.85f
        binding.bindCard.scaleY = 0.85f
        binding.bindMask.alpha = 0f

        val animatorSet = android.animation.AnimatorSet()
        animatorSet.playTogether(
            android.animation.ObjectAnimator.ofFloat(binding.bindCard, "alpha", 0f, 1f),
            android.animation.ObjectAnimator.ofFloat(binding.bindCard, "scaleX", 0.85f, 1f),
            android.animation.ObjectAnimator.ofFloat(binding.bindCard, "scaleY", 0.85f, 1f),
            android.animation.ObjectAnimator.ofFloat(binding.bindMask, "alpha", 0f, 1f)
        )
        animatorSet.duration = 280
        animatorSet.interpolator = android.view.animation.DecelerateInterpolator()
        animatorSet.start()
    }

    private fun hideBindDialog() {
        // When the overlay is GONE or INVISIBLE, hiding is ignored, so a stray call neither
        // animates nor calls skipBind.
        if (binding.bindOverlay.visibility != View.VISIBLE) return

        val animatorSet = android.animation.AnimatorSet()
        animatorSet.playTogether(
            android.animation.ObjectAnimator.ofFloat(binding.bindCard, "alpha", 1f, 0f),
            android.animation.ObjectAnimator.ofFloat(binding.bindCard, "scaleX", 1f, 0.85f),
            android.animation.ObjectAnimator.ofFloat(binding.bindCard, "scaleY", 1f, 0.85f),
            android.animation.ObjectAnimator.ofFloat(binding.bindMask, "alpha", 1f, 0f)
        )
        animatorSet.duration = 200
        animatorSet.interpolator = android.view.animation.AccelerateInterpolator()
        animatorSet.start()

        // When the 200 ms accelerating fade ends, the overlay is set to GONE so it stops taking
        // touches, and the view model is told the prompt was skipped.
        animatorSet.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                binding.bindOverlay.visibility = View.GONE
                vm.skipBind()
            }
        })
    }
}
