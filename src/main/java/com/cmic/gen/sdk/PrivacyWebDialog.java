/*
 * A dialog that shows a title bar above a WebView loading the given URL, styled from the shared
 * GenAuthThemeConfig. Construction only stores the title and URL. The first show() builds the
 * window and title bar (initWindow, which ends in buildContentView) and then the WebView
 * (setupWebView), which must come second because it adds itself into contentLayout. Back taps on
 * the title bar stop loading and step back through WebView history, dismissing only when there is
 * none. When the config asks for the page title, onPageFinished copies the WebView title into the
 * title bar.
 */
package com.cmic.gen.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;

public class PrivacyWebDialog extends Dialog{

    private String title;
    private String url;
    private WebView webView;
    private LinearLayout contentLayout;

    /**
     * No views are built here; everything is created lazily on the first show().
     */
    public PrivacyWebDialog(Context context, int theme, String title, String url) {

        super(context, theme);
        try {
            this.title = title;
            this.url=url;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**创建运营商协议相关内容*/
    private ViewGroup buildContentView(){
        try {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentParams);
        GenAuthThemeConfig config= GenAuthnHelper.getInstance(getContext()).getAuthThemeConfig();

        int clauseLayoutID = config.getClauseLayoutResID();
        // An empty or null title falls back to the default entry of ClauseLanguages.languages for
        // the configured language index.
        String claTitle = TextUtils.isEmpty(title)?ClauseLanguages.languages[config.getAppLanguageType()]:title;
        // When the title comes from the page, the bar starts blank and is filled in by
        // onPageFinished after loading.
        String mTitle = config.isGetWebViewTitle()?"":claTitle;

        // A layout id of -1 means no custom clause layout is configured, so the built-in title bar
        // with its own click listener is used.
        if (clauseLayoutID != -1) {
            String clauseBackBtnId = config.getClauseLayoutReturnID();
            // Inflated with contentLayout as parent only for layout params; attaching happens
            // through addView below.
            View customClauseView = getLayoutInflater().inflate(clauseLayoutID, contentLayout, false);

            // Passes 1118481, the same value onPageFinished later looks up to find the title text.
            ViewGroup clauseTitleBarParent = TitleBarFactory.createTitleBar(getContext(),customClauseView, 1118481,ResourceIdLookup.getResourceId(getContext(),clauseBackBtnId),mTitle,null);
            // The back button is wired only when a return id name is configured and a view with
            // that id exists in the title bar.
            if (!TextUtils.isEmpty(clauseBackBtnId)) {
                View backBtn = clauseTitleBarParent.findViewById(ResourceIdLookup.getResourceId(getContext(),clauseBackBtnId));
                if (backBtn != null) {
                    backBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // webView is set by setupWebView, which show() runs before the dialog
                            // appears, so it is assigned by the time a click arrives.
                            webView.stopLoading();
                            goBackOrDismiss();
                        }
                    });
                }
            }
            contentLayout.addView(clauseTitleBarParent);
        } else {
            RelativeLayout clauseTitleBarParent = TitleBarFactory.createTitleBar(getContext(),null, 1118481, 2236962,mTitle,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.stopLoading();
                    goBackOrDismiss();
                }
            });
            contentLayout.addView(clauseTitleBarParent);
        }
     }catch (Exception e){
        // Failures are only logged; whatever contentLayout holds at that point is still returned
        // and set as content.
        e.printStackTrace();
      }
        return contentLayout;
    }

    /**
     * Create the webView.
     */
    private void setupWebView() {
        // Final because the WebViewClient below captures it.
        final GenAuthThemeConfig authThemeConfig = GenAuthnHelper.getInstance(getContext()).getAuthThemeConfig();
        webView = new WebView(getContext());
        WebSettings settings = webView.getSettings();
        // File and content URLs are blocked while JavaScript stays on; DOM storage follows
        // getWebStorage() from the config.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setSavePassword(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDomStorageEnabled(authThemeConfig.getWebStorage());
        settings.setJavaScriptEnabled(true);
        LinearLayout.LayoutParams webLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Needs contentLayout from initWindow; placed under the title bar in the vertical layout
        // and fills the remaining space.
        contentLayout.addView(webView,webLayoutParam);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(authThemeConfig.isGetWebViewTitle()) {
                    // Finds the title bar by 1118481, then its text view by 3355443, and shows the
                    // loaded page's title.
                    TextView titleTv = (TextView) contentLayout.findViewById(1118481).findViewById(3355443);
                    titleTv.setText(webView.getTitle());
                }
            }

        });
        // Loaded after the client is set, so onPageFinished fires for this first load.
        webView.loadUrl(url);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check covers a dismiss before the first show(), when no WebView exists yet.
        if(webView!=null) webView.stopLoading();
    }

    @Override
    public void show() {
        // The null checks make the build run only once, so later show() calls reuse the same views
        // and browsing history.
        if(contentLayout==null){
            initWindow();
        }
        if(webView==null) {
            setupWebView();
        }
        super.show();
    }

    /**
     * goBack or dismiss
     */
    public void goBackOrDismiss(){
        // Assumes show() has already created the WebView.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            dismiss();
        }
    }

    /**
     * Init the window.
     */
    protected void initWindow() {
        // Window features must be requested before setContentView, which is why the content is set
        // only at the end of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        GenAuthThemeConfig authThemeConfig = GenAuthnHelper.getInstance(getContext()).getAuthThemeConfig();
        // Full-screen mode lays content under the status bar, extends into the short-edge display
        // cutout on API 28+, and makes the status bar transparent.
        if(authThemeConfig.isPrivacyPageFullScreen()){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);// 强制全屏
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (Build.VERSION.SDK_INT >= 28) {// 安卓9適應
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }else {
            int SDK_INT = Build.VERSION.SDK_INT;
            // A status bar color of 0 leaves the system bars as they are; otherwise the status bar
            // takes getClauseStatusColor() and the navigation bar takes getStatusBarColor().
            if (authThemeConfig.getStatusBarColor() != 0) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setStatusBarColor(authThemeConfig.getClauseStatusColor());
                getWindow().setNavigationBarColor(authThemeConfig.getStatusBarColor());
            }
            int systemUiVisibility = 0;
            // The light-status-bar flag is only available from API 23 (M).
            if (SDK_INT >= Build.VERSION_CODES.M && authThemeConfig.isLightColor()) {// 需要字体反色
                systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            if (authThemeConfig.isNavHidden()){
                systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            // Replaces any earlier flags with the computed set; with isLightColor and isNavHidden
            // both true it is LIGHT_STATUS_BAR | HIDE_NAVIGATION | IMMERSIVE_STICKY, and with
            // neither it is 0.
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
        setContentView(buildContentView());
    }
}
