// Stand-in for the MobTech SecVerify SDK's UiSettings: keeps the authorization page settings it is given (no page is drawn).
package cn.fly.verify.datatype;

/**
 * Collects authorization page settings through a chained Builder: each setter writes its value, or
 * a pair of animation ids, into the single UiSettings the Builder created. build returns that same
 * instance, so setter calls made on the Builder after build still change it.
 */
public class UiSettings {

    private boolean immersiveTheme;
    private boolean immersiveStatusTextColorBlack;
    private boolean needFitsSystemWindow;
    private boolean navTransparent;
    private String navTextId;
    private int navCloseImgId;
    private int navCloseImgWidth;
    private int navCloseImgHeight;
    private int navCloseImgOffsetRightX;
    private int navCloseImgOffsetY;
    private int logoImgId;
    private int logoWidth;
    private int logoHeight;
    private int logoOffsetY;
    private int numberColorId;
    private int numberSizeId;
    private boolean numberBold;
    private int loginBtnImgId;
    private String loginBtnTextId;
    private int loginBtnTextColorId;
    private int loginBtnTextSize;
    private boolean loginBtnTextBold;
    private int loginBtnWidth;
    private int loginBtnHeight;
    private int sloganTextSize;
    private int sloganTextColor;
    private String switchAccText;
    private int switchAccColorId;
    private int switchAccTextSize;
    private int agreementColorId;
    private int agreementTextSize;
    private int agreementBaseTextColorId;
    private int checkboxImgId;
    private boolean checkboxDefaultState;
    private boolean backgroundClickClose;
    private int startActivityEnterAnim;
    private int startActivityExitAnim;
    private int finishActivityEnterAnim;
    private int finishActivityExitAnim;

    public static class Builder {

        private final UiSettings settings = new UiSettings();

        public Builder setImmersiveTheme(boolean value) { settings.immersiveTheme = value; return this; }
        public Builder setImmersiveStatusTextColorBlack(boolean value) { settings.immersiveStatusTextColorBlack = value; return this; }
        public Builder setNeedFitsSystemWindow(boolean value) { settings.needFitsSystemWindow = value; return this; }
        public Builder setNavTransparent(boolean value) { settings.navTransparent = value; return this; }
        public Builder setNavTextId(String value) { settings.navTextId = value; return this; }
        public Builder setNavCloseImgId(int value) { settings.navCloseImgId = value; return this; }
        public Builder setNavCloseImgWidth(int value) { settings.navCloseImgWidth = value; return this; }
        public Builder setNavCloseImgHeight(int value) { settings.navCloseImgHeight = value; return this; }
        public Builder setNavCloseImgOffsetRightX(int value) { settings.navCloseImgOffsetRightX = value; return this; }
        public Builder setNavCloseImgOffsetY(int value) { settings.navCloseImgOffsetY = value; return this; }
        public Builder setLogoImgId(int value) { settings.logoImgId = value; return this; }
        public Builder setLogoWidth(int value) { settings.logoWidth = value; return this; }
        public Builder setLogoHeight(int value) { settings.logoHeight = value; return this; }
        public Builder setLogoOffsetY(int value) { settings.logoOffsetY = value; return this; }
        public Builder setNumberColorId(int value) { settings.numberColorId = value; return this; }
        public Builder setNumberSizeId(int value) { settings.numberSizeId = value; return this; }
        public Builder setNumberBold(boolean value) { settings.numberBold = value; return this; }
        public Builder setLoginBtnImgId(int value) { settings.loginBtnImgId = value; return this; }
        public Builder setLoginBtnTextId(String value) { settings.loginBtnTextId = value; return this; }
        public Builder setLoginBtnTextColorId(int value) { settings.loginBtnTextColorId = value; return this; }
        public Builder setLoginBtnTextSize(int value) { settings.loginBtnTextSize = value; return this; }
        public Builder setLoginBtnTextBold(boolean value) { settings.loginBtnTextBold = value; return this; }
        public Builder setLoginBtnWidth(int value) { settings.loginBtnWidth = value; return this; }
        public Builder setLoginBtnHeight(int value) { settings.loginBtnHeight = value; return this; }
        public Builder setSloganTextSize(int value) { settings.sloganTextSize = value; return this; }
        public Builder setSloganTextColor(int value) { settings.sloganTextColor = value; return this; }
        public Builder setSwitchAccText(String value) { settings.switchAccText = value; return this; }
        public Builder setSwitchAccColorId(int value) { settings.switchAccColorId = value; return this; }
        public Builder setSwitchAccTextSize(int value) { settings.switchAccTextSize = value; return this; }
        public Builder setAgreementColorId(int value) { settings.agreementColorId = value; return this; }
        public Builder setAgreementTextSize(int value) { settings.agreementTextSize = value; return this; }
        public Builder setAgreementBaseTextColorId(int value) { settings.agreementBaseTextColorId = value; return this; }
        public Builder setCheckboxImgId(int value) { settings.checkboxImgId = value; return this; }
        public Builder setCheckboxDefaultState(boolean value) { settings.checkboxDefaultState = value; return this; }
        public Builder setBackgroundClickClose(boolean value) { settings.backgroundClickClose = value; return this; }

        public Builder setStartActivityTransitionAnim(int enterAnim, int exitAnim) {
            settings.startActivityEnterAnim = enterAnim;
            settings.startActivityExitAnim = exitAnim;
            return this;
        }

        public Builder setFinishActivityTransitionAnim(int enterAnim, int exitAnim) {
            settings.finishActivityEnterAnim = enterAnim;
            settings.finishActivityExitAnim = exitAnim;
            return this;
        }

        public UiSettings build() {
            return settings;
        }
    }
}
