/*
 * Wraps the FlyVerify one-tap login SDK behind a lazily created singleton. init reports policy
 * consent, starts a pre-verify whose outcome is only logged, and records that setup ran so repeat
 * calls are skipped. login applies the authorization-page UI settings, then suspends the caller
 * until one of four verify callbacks fires: success becomes a SecVerifyLoginResult, and the other
 * three outcomes become a SecVerifyException. login never reads the initialization flag itself.
 */
package com.vellevex.user.common.service

import cn.fly.FlySDK
import cn.fly.verify.FlyVerify
import cn.fly.verify.PreVerifyCallback
import cn.fly.verify.VerifyCallback
import cn.fly.verify.common.exception.VerifyException
import cn.fly.verify.datatype.UiSettings
import cn.fly.verify.datatype.VerifyResult

import com.vellevex.user.R
import com.vellevex.user.common.utils.Logger

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 秒验认证服务 — FlyVerify SDK 封装
 *
 * 设计原则：
 * - 单例管理 SDK 初始化状态，防止重复调用
 */
class SecVerifyService private constructor() {

    companion object {
        private const val TAG = "SecVerifyService"

        /**
         * Volatile so a thread that skips the lock in getInstance still sees a fully published
         * instance.
         */
        @Volatile
        private var instance: SecVerifyService? = null

        /**
         * Double-checked locking: the unlocked read serves the common case, and the second check
         * inside synchronized stops two racing first callers from each creating an instance.
         */
        fun getInstance(): SecVerifyService =
            instance ?: synchronized(this) {
                instance ?: SecVerifyService().also { instance = it }
            }
    }

    /**
     * Shared by every caller through the singleton. It only becomes true after a setup pass that
     * throws nothing.
     */
    private var isInitialized = false

    /**
     * 初始化秒验 SDK
     */
    fun init() {
        if (isInitialized) {
            Logger.warn("[SecVerify] 已初始化，跳过", TAG)
            return
        }

        // The flag is set once the consent submission and the preVerify call return without
        // throwing. A later preVerify failure reported through the callback only logs and does not
        // reset it.
        try {
            // 回传隐私授权结果
            FlySDK.submitPolicyGrantResult(true)
            Logger.info("[SecVerify] 隐私授权已回传", TAG)

            // 预登录
            FlyVerify.preVerify(object : PreVerifyCallback() {
                override fun onComplete(result: Void?) {
                    Logger.info("[SecVerify] 预登录成功", TAG)
                }

                override fun onFailure(e: VerifyException) {
                    Logger.warn("[SecVerify] 预登录失败: code=${e.code} msg=${e.message}", TAG)
                }
            })

            isInitialized = true
            Logger.info("[SecVerify] SDK 初始化成功", TAG)
        } catch (e: Exception) {
            // The flag stays false on this path, so a later init call attempts the whole setup
            // again.
            Logger.error("[SecVerify] SDK 初始化失败: ${e.message}", TAG)
        }
    }

    /**
     * 触发一键登录
     *
     * @return 登录成功返回 [SecVerifyLoginResult]，失败抛出 [SecVerifyException]
     */
    suspend fun login(): SecVerifyLoginResult {
        // 设置授权页 UI
        tryConfigUi()

        // Bridges the callback API into a suspend function. Each callback checks isActive before
        // resuming, so a callback arriving after the coroutine was cancelled or already resumed is
        // ignored rather than resuming twice.
        return suspendCancellableCoroutine { continuation ->
            FlyVerify.verify(object : VerifyCallback() {
                override fun onComplete(result: VerifyResult) {
                    Logger.info("[SecVerify] 授权成功 operator=${result.operator}", TAG)
                    if (continuation.isActive) {
                        continuation.resume(
                            SecVerifyLoginResult(
                                token = result.token,
                                opToken = result.opToken,
                                operator = result.operator
                            )
                        )
                    }
                }

                override fun onOtherLogin() {
                    Logger.info("[SecVerify] 用户选择其他登录方式", TAG)
                    if (continuation.isActive) {
                        // Code -2 marks the user switching to another login method. It is negative
                        // so callers can tell it apart from SDK failure codes, which are passed
                        // through unchanged below.
                        continuation.resumeWithException(
                            SecVerifyException(-2, "用户选择其他登录方式")
                        )
                    }
                }

                override fun onUserCanceled() {
                    Logger.info("[SecVerify] 用户取消登录", TAG)
                    if (continuation.isActive) {
                        // Code -3 marks the user dismissing the page, kept distinct from -2 so
                        // callers can react differently.
                        continuation.resumeWithException(
                            SecVerifyException(-3, "用户取消登录")
                        )
                    }
                }

                override fun onFailure(e: VerifyException) {
                    Logger.error("[SecVerify] 授权失败: code=${e.code} msg=${e.message}", TAG)
                    if (continuation.isActive) {
                        continuation.resumeWithException(
                            SecVerifyException(e.code, e.message ?: "秒验登录失败")
                        )
                    }
                }
            })
        }
    }

    /**
     * 配置授权页 UI
     *
     * 配置失败时使用默认样式
     */
    private fun tryConfigUi() {
        // Any exception thrown while building or applying the settings is logged, and login still
        // continues. The page then shows whatever settings the SDK already holds.
        try {
            FlyVerify.setAdapterClass(null)
            FlyVerify.setUiSettings(
                UiSettings.Builder()
                    .setImmersiveTheme(true)
                    .setImmersiveStatusTextColorBlack(true)
                    .setNeedFitsSystemWindow(true)
                    .setNavTransparent(true)
                    .setNavTextId("")
                    .setNavCloseImgId(R.drawable.ic_secverify_close)
                    .setNavCloseImgWidth(24)
                    .setNavCloseImgHeight(24)
                    .setNavCloseImgOffsetRightX(16)
                    .setNavCloseImgOffsetY(12)
                    .setLogoImgId(R.mipmap.logo)
                    .setLogoWidth(72)
                    .setLogoHeight(72)
                    .setLogoOffsetY(60)
                    .setNumberColorId(0xFF333333.toInt())
                    .setNumberSizeId(22)
                    .setNumberBold(true)
                    .setLoginBtnImgId(R.drawable.bg_secverify_login_btn)
                    .setLoginBtnTextId("本机号码一键登录")
                    .setLoginBtnTextColorId(0xFFFFFFFF.toInt())
                    .setLoginBtnTextSize(16)
                    .setLoginBtnTextBold(true)
                    .setLoginBtnWidth(280)
                    .setLoginBtnHeight(43)
                    .setSloganTextSize(12)
                    .setSloganTextColor(0xFF999999.toInt())
                    .setSwitchAccText("其他登录方式")
                    .setSwitchAccColorId(0xFF87C4A3.toInt())
                    .setSwitchAccTextSize(14)
                    .setAgreementColorId(0xFF87C4A3.toInt())
                    .setAgreementTextSize(12)
                    .setAgreementBaseTextColorId(0xFF999999.toInt())
                    .setCheckboxImgId(R.drawable.bg_secverify_checkbox)
                    .setCheckboxDefaultState(true)
                    .setStartActivityTransitionAnim(
                        R.anim.secverify_slide_in,
                        android.R.anim.fade_out
                    )
                    .setFinishActivityTransitionAnim(
                        android.R.anim.fade_in,
                        R.anim.secverify_slide_out
                    )
                    .setBackgroundClickClose(false)
                    .build()
            )
        } catch (e: Exception) {
            // Only the message is logged. The exception is swallowed so a styling problem never
            // blocks login.
            Logger.warn("[SecVerify] UI 配置失败，使用默认样式: ${e.message}", TAG)
        }
    }
}
