/*
 * Reads an OAID from the content provider at the nubia identity URI by calling its "getOAID"
 * method. The "id" string is returned only when the result bundle reports code 0; otherwise,
 * including on any exception, the result is an empty string.
 */
package com.cmic.gen.sdk;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

/**
 * 努比亚解析器
 */
public class OaidNubiaProvider extends OaidProvider{

    private final Context appContext;

    OaidNubiaProvider(Context pAppContext) {
        appContext = pAppContext;
    }

    @Override
    public String getOaid() {
        String oaid = "";
        Uri uri = Uri.parse("content://cn.nubia.identity/identity");
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            Bundle oaidBun = null;
            ContentProviderClient client = appContext.getContentResolver().acquireContentProviderClient(uri);
            if (client != null) {
                oaidBun = client.call("getOAID", null, null);
                // ContentProviderClient.close() exists from API 24 (N), so older releases use
                // release() instead.
                if (sdkVersion >= Build.VERSION_CODES.N) {
                    client.close();
                }else {
                    client.release();
                }
            }
            // A missing client or bundle falls back to -1, so only a present bundle with code 0
            // reaches the "id" lookup.
            int code = oaidBun != null? oaidBun.getInt("code", -1) : -1;
            if (code == 0) {
                oaid = oaidBun.getString("id");
            }
        } catch (Exception ignored) {
        }
        return oaid;
    }
}
