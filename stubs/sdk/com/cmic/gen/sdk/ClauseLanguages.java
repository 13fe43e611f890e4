// Stand-in for the China Mobile GenAuth SDK's internal ClauseLanguages: the default clause page title per app language type.
package com.cmic.gen.sdk;

public final class ClauseLanguages {

    /** Indexed by GenAuthThemeConfig.getAppLanguageType(): 0 simplified Chinese, 1 traditional Chinese, 2 English. */
    public static final String[] languages = {"服务协议", "服務協議", "Service Agreement"};

    private ClauseLanguages() {
    }
}
