/*
 * Receives the result of a WeChat payment and converts it into EventBus events that
 * VipManageActivity collects. The SDK starts this page with an intent, and handle passes it to
 * IWXAPI.handleIntent, which calls onResp. onResp maps the pay response's errCode to a success,
 * cancelled or failed event and then closes the page. Intents the SDK does not recognise close the
 * page without emitting anything.
 */
package com.vellevex.user.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.vellevex.user.common.service.WechatService
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.Logger
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付回调页：微信客户端支付结束后启动本页，
 * 把支付结果转成事件 WECHAT_PAY_SUCCESS / CANCELLED / FAILED 发给 VIP 页，然后关闭。
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built with WechatService.WX_APP_ID, the same fallback id payByWechat uses when the
        // server sends no appId, and with signature checking turned on.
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
        // A false result means the SDK found no WeChat response in the intent. No event is
        // emitted, and the page closes.
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        Logger.info("[WXPayEntry] onResp type=${resp.type} errCode=${resp.errCode}")
        // Responses other than pay responses emit nothing. VipManageActivity then stays in its
        // paying state until another event arrives.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // ERR_OK maps to success and ERR_USER_CANCEL to cancelled. Every other code becomes a
            // failure that carries resp.errStr, which may be null.
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> EventBus.emit(EventId.WECHAT_PAY_SUCCESS)
                BaseResp.ErrCode.ERR_USER_CANCEL -> EventBus.emit(EventId.WECHAT_PAY_CANCELLED)
                else -> EventBus.emit(EventId.WECHAT_PAY_FAILED, resp.errStr)
            }
        }
        // Runs for every response, so the page never stays open after an answer.
        finish()
    }
}
