// Stand-in for the WeChat OpenSDK's WXAPIFactory: hands out the stand-in WeChat client.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // Ignores appId and checkSignature, unlike the real factory, which hands both to the
        // client it creates.
        return new StandInWXAPI(context);
    }
}
