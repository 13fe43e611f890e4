/*
 * Shows a web page inside this activity, chosen either by a fixed page type or by a URL the caller
 * passes in. onCreate reads the intent extras and hands off to loadPage, which resolves the URL
 * and builds the WebView once, then loads into it. When a load fails, the web container is swapped
 * for the error layout, and retry throws away the WebView so the next load builds a fresh one.
 */
package com.vellevex.user.ui.webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import com.vellevex.user.databinding.ActivityWebviewBinding
import com.vellevex.user.ui.common.BaseActivity

class WebviewActivity : BaseActivity() {

    companion object {
        private const val PAGE_TYPE = "type"
        private const val PAGE_TYPE_PRIVACY = "privacy"
        private const val PAGE_TYPE_AGREEMENT = "agreement"
        private const val PAGE_TYPE_VIP_AGREEMENT = "vipagreement"
        private const val PAGE_URL = "url"
        private const val PAGE_TITLE = "title"

        /**
         * The type is mapped to a fixed address by resolveUrl; any value it does not know, with no
         * URL set, ends on the error screen.
         */
        fun start(context: Context, type: String) {
            val intent = Intent(context, WebviewActivity::class.java).apply {
                putExtra(PAGE_TYPE, type)
            }
            context.startActivity(intent)
        }

        /**
         * No type is set here, so pageType stays empty and resolveUrl falls through to this url.
         */
        fun startUrl(context: Context, url: String, title: String = "") {
            val intent = Intent(context, WebviewActivity::class.java).apply {
                putExtra(PAGE_URL, url)
                putExtra(PAGE_TITLE, title)
            }
            context.startActivity(intent)
        }
    }

    override val pageName: String = "WebviewPage"

    private lateinit var binding: ActivityWebviewBinding

    private var webView: WebView? = null
    private var pageType: String = ""
    private var customUrl: String = ""
    private var customTitle: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 窗口延伸（全局手势沉浸）
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        // These flags let content draw under the status and navigation bars, which is why the back
        // button adds the bottom inset itself.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        pageType = intent.getStringExtra(PAGE_TYPE) ?: ""
        customUrl = intent.getStringExtra(PAGE_URL) ?: ""
        customTitle = intent.getStringExtra(PAGE_TITLE) ?: ""


        binding.btnBack.setOnClickListener {
            finish()
        }

        // 返回按钮自适应底部导航栏
        binding.btnBack.setOnApplyWindowInsetsListener { v, insets ->
            val bottom = if (Build.VERSION.SDK_INT >= 30) {
                insets.getInsets(WindowInsets.Type.navigationBars()).bottom
            } else {
                insets.systemWindowInsetBottom
            }
            val lp = v.layoutParams as FrameLayout.LayoutParams
            lp.bottomMargin = (20 * resources.displayMetrics.density).toInt() + bottom
            // Assigning the params again makes the view lay out with the changed margin.
            v.layoutParams = v.layoutParams
            insets
        }

        binding.btnRetry.setOnClickListener {
            retryLoad()
        }

        loadPage()
    }

    private fun loadPage() {
        val url = resolveUrl()
        // An empty URL shows the error before any WebView is made.
        if (url.isEmpty()) {
            showError("页面配置异常")
            return
        }

        binding.layoutError.visibility = View.GONE
        binding.webContainer.visibility = View.VISIBLE

        // The WebView is reused across loads, so its settings and client are applied only when it
        // is created. retryLoad nulls it to force a rebuild.
        if (webView == null) {
            webView = WebView(this).apply {
                settings.apply {
                    javaScriptEnabled = true
                    domStorageEnabled = true
                    builtInZoomControls = false
                    displayZoomControls = false
                }
                // 隐藏滚动条
                if (pageType == PAGE_TYPE_PRIVACY || pageType == PAGE_TYPE_AGREEMENT) {
                    isVerticalScrollBarEnabled = false
                }

                webViewClient = object : WebViewClient() {
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        binding.layoutError.visibility = View.GONE
                    }

                    override fun onReceivedError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        error: WebResourceError?
                    ) {
                        super.onReceivedError(view, request, error)
                        // Only main-document failures show the error; failed images or scripts are
                        // ignored.
                        if (request?.isForMainFrame == true) {
                            showError("加载失败，请稍后重试")
                        }
                    }
                }
            }
            // Clears the destroyed WebView left behind by a retry before the new one is added.
            binding.webContainer.removeAllViews()
            binding.webContainer.addView(webView)
        }

        webView?.loadUrl(url)
    }

    private fun resolveUrl(): String {
        // Fixed types are checked first, so a known type wins over any custom URL.
        return when {
            pageType == PAGE_TYPE_PRIVACY -> "https://host.example/oprivacy.html"
            pageType == PAGE_TYPE_AGREEMENT -> "https://host.example/oagreement.html"
            pageType == PAGE_TYPE_VIP_AGREEMENT -> "https://host.example/vipagreement.html"
            customUrl.isNotEmpty() -> customUrl
            else -> ""
        }
    }

    private fun showError(msg: String) {
        binding.webContainer.visibility = View.GONE
        binding.layoutError.visibility = View.VISIBLE
        binding.tvErrorMsg.text = msg
    }

    private fun retryLoad() {
        webView?.destroy()
        webView = null
        loadPage()
    }

    override fun onDestroy() {
        // Destroyed before super so the WebView is released while the activity is still being torn
        // down.
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}
