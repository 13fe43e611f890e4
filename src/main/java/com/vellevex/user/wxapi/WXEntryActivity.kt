/*
 * Receives the result of a WeChat sign-in. The WeChat SDK starts this activity with an intent,
 * handle passes it to IWXAPI.handleIntent, and the SDK calls back onResp. onResp forwards only
 * auth responses to WechatService and then closes the page. Intents that the SDK does not
 * recognise close the page straight away.
 */
package com.vellevex.user.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.vellevex.user.common.service.WechatService
import com.vellevex.user.common.utils.Logger
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信授权回调页：微信客户端授权结束后启动本页，
 * 把授权结果交给 WechatService.handleAuthResponse（解除 login() 的等待），然后关闭。
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Created in onCreate before the first handle call. onNewIntent reuses the same instance.
     */
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The final argument asks the SDK to check the signature of the app that sent the intent.
        api = WXAPIFactory.createWXAPI(this, WechatService.WX_APP_ID, true)
        handle(intent)
    }

    // singleTop: a second answer arrives here while the page is still open
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent?) {
        // handleIntent returns false for an intent it cannot parse. Nothing would close the page
        // in that case, so it finishes here.
        if (!api.handleIntent(intent, this)) finish()
    }

    /**
     * Requests that WeChat starts are ignored and do not close the page.
     */
    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        Logger.info("[WXEntry] onResp type=${resp.type} errCode=${resp.errCode}")
        // Only COMMAND_SENDAUTH responses are forwarded. Every response, whatever its type, closes
        // the page.
        if (resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            WechatService.getInstance().handleAuthResponse(resp)
        }
        finish()
    }
}
