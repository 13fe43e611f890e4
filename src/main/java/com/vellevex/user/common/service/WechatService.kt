/*
 * Wraps the WeChat OpenSDK in one shared instance so the app can ask for login authorization and
 * get back its code. init registers the app once. login then sends a SendAuth request, stores a
 * CompletableDeferred in the companion object, and suspends until handleAuthResponse completes it
 * from the SDK callback or sixty seconds pass. getAuthCode turns that result into a plain code
 * string or an exception. Only one request can be waiting at a time, because each login call
 * overwrites the shared deferred.
 */
package com.vellevex.user.common.service

import android.content.Context
import com.vellevex.user.common.utils.Logger
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 微信 SDK 服务
 * 负责微信登录授权
 */
class WechatService private constructor() {

    private var wxApi: IWXAPI? = null
    /**
     * Set only after registerApp succeeds, so a failed init leaves it false and a later init call
     * tries again.
     */
    private var isInitialized = false

    companion object {
        private const val TAG = "WechatService"

        const val WX_APP_ID = "YOUR_WECHAT_APP_ID"

        // 授权请求超时时间（毫秒）
        private const val AUTH_TIMEOUT_MS = 60000L

        @Volatile
        private var instance: WechatService? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second check inside synchronized stops two threads from both constructing one.
         */
        fun getInstance(): WechatService =
            instance ?: synchronized(this) {
                instance ?: WechatService().also { instance = it }
            }

        /** 等待中的授权请求，handleAuthResponse 收到回调后通过这里把结果传回调用方 */
        @Volatile
        var pendingAuthDeferred: CompletableDeferred<WechatAuthResult>? = null
            /**
             * Only login writes this; handleAuthResponse reads it to hand the SDK result back to
             * the suspended caller.
             */
            private set
    }

    fun init(context: Context) {
        if (isInitialized) return
        try {
            // Passing the application context means the SDK is never given an Activity.
            val api = WXAPIFactory.createWXAPI(context.applicationContext, WX_APP_ID, true)
            api.registerApp(WX_APP_ID)
            wxApi = api
            isInitialized = true
            Logger.info("[WechatService] SDK 初始化成功, appId=$WX_APP_ID", TAG)
        } catch (e: Exception) {
            Logger.error("[WechatService] SDK 初始化失败: ${e.message}", TAG)
        }
    }

    fun isWXAppInstalled(): Boolean {
        return try {
            // A null wxApi (init not yet run or failed) and any SDK exception both count as not
            // installed.
            wxApi?.isWXAppInstalled ?: false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 微信授权登录。
     * 调用微信 OpenSDK SendAuth.Req 发起授权，
     * 然后挂起等待 handleAuthResponse 通过 pendingAuthDeferred 传回结果，超时则返回失败。
     */
    suspend fun login(): WechatAuthResult {
        if (!isInitialized || wxApi == null) {
            return WechatAuthResult(-1, "微信 SDK 未初始化")
        }
        if (!isWXAppInstalled()) {
            return WechatAuthResult(-1, "请先安装微信客户端")
        }

        val deferred = CompletableDeferred<WechatAuthResult>()
        // Published before sendReq, so a callback that arrives right after the request still finds
        // the deferred.
        pendingAuthDeferred = deferred

        try {
            val req = SendAuth.Req()
            // snsapi_userinfo 用于获取用户基本信息；snsapi_base 只获取openid
            req.scope = "snsapi_userinfo"
            req.state = "diary_app_login"
            val sent = wxApi!!.sendReq(req)
            Logger.info("[WechatService] 发起授权请求, sent=$sent", TAG)
            // When the request could not be sent, no callback will follow, so the deferred is
            // dropped and the caller fails at once instead of waiting for the timeout.
            if (!sent) {
                pendingAuthDeferred = null
                return WechatAuthResult(-1, "无法调起微信，请检查微信版本")
            }
        } catch (e: Exception) {
            pendingAuthDeferred = null
            Logger.error("[WechatService] 发起授权异常: ${e.message}", TAG)
            return WechatAuthResult(-1, e.message ?: "授权异常")
        }

        // 等待授权回调，超时后自动取消
        val result = withTimeoutOrNull(AUTH_TIMEOUT_MS) { deferred.await() }

        // 无论成功失败都清理 deferred
        pendingAuthDeferred = null

        // A null result means the sixty-second wait ran out before any callback arrived.
        return result ?: WechatAuthResult(-1, "微信授权超时，请重新点击授权登录")
    }

    /**
     * 微信授权，返回授权码；取消或失败时抛出异常（取消时消息含“取消”）
     */
    suspend fun getAuthCode(): String {
        val result = login()
        if (result.errCode != 0 || result.code.isEmpty()) {
            // errCode -2 is treated as user cancellation; any other non-zero code, or an empty
            // code, uses the SDK's error string.
            throw Exception(if (result.errCode == -2) "用户取消授权" else result.errStr.ifEmpty { "微信授权失败" })
        }
        return result.code
    }

    /**
     * 传入微信回调结果，解除 login() 的挂起
     */
    fun handleAuthResponse(resp: BaseResp) {
        // A response that is not a SendAuth.Resp gets an empty code, which getAuthCode rejects.
        val code = (resp as? SendAuth.Resp)?.code ?: ""
        val result = WechatAuthResult(
            resp.errCode,
            resp.errStr ?: "",
            code
        )
        Logger.info("[WechatService] handleAuthResponse: errCode=${result.errCode}, code=${result.code}", TAG)
        // With no login waiting, the result is dropped; completing a deferred that is already
        // complete has no effect.
        pendingAuthDeferred?.complete(result)
    }
}
