// Stand-in for the WeChat client behind the OpenSDK's IWXAPI: answers requests through the app's wxapi activities.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

class StandInWXAPI implements IWXAPI {

    /** System property naming the WeChat user's openid; unset, one random id is kept in PREFS_NAME. */
    static final String OPENID_PROPERTY = "wechat.openid";
    static final String PREFS_NAME = "wechat_standin";
    static final String PREFS_OPENID = "openid";

    static final String EXTRA_TYPE = "wxstandin.type";
    static final String EXTRA_ERR_CODE = "wxstandin.errCode";
    static final String EXTRA_TRANSACTION = "wxstandin.transaction";
    static final String EXTRA_CODE = "wxstandin.code";
    static final String EXTRA_STATE = "wxstandin.state";
    static final String EXTRA_PREPAY_ID = "wxstandin.prepayId";
    static final String EXTRA_EXT_DATA = "wxstandin.extData";

    private final Context context;

    StandInWXAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        // Always true here, whereas the OpenSDK checks whether the WeChat client is installed.
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        final Intent intent;
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            intent = answerIntent("WXEntryActivity", req, BaseResp.ErrCode.ERR_OK);
            // The code is fixed per openid, while WeChat issues a fresh single-use code for each
            // login.
            intent.putExtra(EXTRA_CODE, "wxcode:" + openId());
            intent.putExtra(EXTRA_STATE, auth.state);
        } else if (req instanceof PayReq) {
            PayReq pay = (PayReq) req;
            // Every payment is answered as cancelled by the user, whatever the request holds.
            intent = answerIntent("WXPayEntryActivity", req, BaseResp.ErrCode.ERR_USER_CANCEL);
            intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
            intent.putExtra(EXTRA_EXT_DATA, pay.extData);
        } else {
            return false;
        }
        // The answer comes back later, as the WeChat client would send it once the user is done.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        });
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Only intents built by answerIntent are read, whereas the OpenSDK parses the extras the
        // WeChat client puts in.
        if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        BaseResp resp;
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                auth.state = intent.getStringExtra(EXTRA_STATE);
                resp = auth;
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                PayResp pay = new PayResp();
                pay.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                pay.extData = intent.getStringExtra(EXTRA_EXT_DATA);
                resp = pay;
                break;
            default:
                return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }

    private Intent answerIntent(String activity, BaseReq req, int errCode) {
        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, pkg + ".wxapi." + activity));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TYPE, req.getType());
        intent.putExtra(EXTRA_ERR_CODE, errCode);
        intent.putExtra(EXTRA_TRANSACTION, req.transaction);
        return intent;
    }

    private String openId() {
        String openId = System.getProperty(OPENID_PROPERTY);
        if (openId != null) {
            return openId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        openId = prefs.getString(PREFS_OPENID, null);
        if (openId == null) {
            openId = UUID.randomUUID().toString();
            prefs.edit().putString(PREFS_OPENID, openId).commit();
        }
        return openId;
    }
}
