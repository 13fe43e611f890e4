// Stand-in for the China Mobile GenAuth SDK's GenAuthnHelper: the per-process helper holding the theme config.
package com.cmic.gen.sdk.auth;

import android.content.Context;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;

/**
 * Lazily creates one process-wide helper whose single theme config object every getAuthThemeConfig
 * call returns.
 */
public class GenAuthnHelper {

    private static volatile GenAuthnHelper instance;

    private final GenAuthThemeConfig authThemeConfig = new GenAuthThemeConfig();

    private GenAuthnHelper() {
    }

    public static GenAuthnHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (GenAuthnHelper.class) {
                if (instance == null) {
                    instance = new GenAuthnHelper();
                }
            }
        }
        return instance;
    }

    public GenAuthThemeConfig getAuthThemeConfig() {
        return authThemeConfig;
    }
}
