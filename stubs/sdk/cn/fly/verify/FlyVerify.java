// Stand-in for the MobTech SecVerify SDK's FlyVerify: one-key login answered for the number in system property secverify.phone.
package cn.fly.verify;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import cn.fly.verify.datatype.UiSettings;
import cn.fly.verify.datatype.VerifyResult;

public class FlyVerify {

    /** System property holding the phone number of this device's SIM. */
    public static final String PHONE_PROPERTY = "secverify.phone";
    public static final String DEFAULT_PHONE = "13800138000";
    public static final String OPERATOR = "CMCC";

    private static volatile Class<?> adapterClass;
    private static volatile UiSettings uiSettings;

    public static void setAdapterClass(Class<?> clazz) {
        adapterClass = clazz;
    }

    public static void setUiSettings(UiSettings settings) {
        uiSettings = settings;
    }

    public static void preVerify(final PreVerifyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(null);
            }
        });
    }

    /** No authorization page is drawn: the login is granted for the device's number. */
    public static void verify(final VerifyCallback callback) {
        String phone = System.getProperty(PHONE_PROPERTY, DEFAULT_PHONE);
        // The token here embeds the phone number, whereas the SDK's token is opaque and the number
        // is obtained from it server-side.
        final VerifyResult result = new VerifyResult("phone:" + phone, UUID.randomUUID().toString(), OPERATOR);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(result);
            }
        });
    }
}
