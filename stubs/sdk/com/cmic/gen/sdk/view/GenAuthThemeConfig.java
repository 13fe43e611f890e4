// Stand-in for the China Mobile GenAuth SDK's GenAuthThemeConfig: the authorization and clause page settings, at their defaults.
package com.cmic.gen.sdk.view;

/**
 * Getters return fixed values, whereas the SDK's config returns what its Builder set.
 */
public class GenAuthThemeConfig {

    /** -1: no custom clause layout, the plain title bar is used. */
    public int getClauseLayoutResID() {
        return -1;
    }

    public String getClauseLayoutReturnID() {
        return null;
    }

    public int getAppLanguageType() {
        return 0;
    }

    public boolean isGetWebViewTitle() {
        return false;
    }

    public boolean getWebStorage() {
        return false;
    }

    public boolean isPrivacyPageFullScreen() {
        return false;
    }

    public int getStatusBarColor() {
        return 0;
    }

    public int getClauseStatusColor() {
        return 0;
    }

    public boolean isLightColor() {
        return false;
    }

    public boolean isNavHidden() {
        return false;
    }
}
