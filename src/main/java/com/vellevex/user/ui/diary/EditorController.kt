package com.vellevex.user.ui.diary

import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.vellevex.user.common.utils.Logger
import com.google.gson.Gson

import java.net.URLDecoder

import org.json.JSONArray

/** WebView 编辑器控制器，含 viewer.html 查看控制器 */
class EditorController(private val context: Context) {
    /**
     * Assigned only by init or initReadOnly, and runJs checks isInitialized before using it.
     */
    lateinit var webView: WebView; private set

    /** 内容变化回调 */
    var onContentChanged: ((String) -> Unit)? = null
    /** 状态变化回调 */
    var onStateChanged: ((Set<String>) -> Unit)? = null
    /** 文本长度限制回调 */
    var onTextLimitReached: (() -> Unit)? = null
    /** 图片点击回调 */
    var onImageClick: ((Int) -> Unit)? = null
    /** 图片加载完成回调 */
    var onImagesLoaded: ((List<String>) -> Unit)? = null
    /** 页面加载完成回调 */
    var onPageFinished: (() -> Unit)? = null

    /**
     * Holds the last HTML known on the Android side. It is written by setHtml, getHtmlAsync,
     * re-callback URLs and bridge calls, so getHtml can lag behind edits the page has not reported
     * yet.
     */
    var htmlContent: String = ""
        private set

    /**
     * Page script reaches HtmlContentBridge's methods through this global name.
     */
    private val jsBridgeName = "htmlContentModel"

    /** 初始化编辑器模式 WebView */
    fun init(webView: WebView) { this.webView = webView; setupWebView(); webView.loadUrl("file:///android_asset/editor.html") }

    /** 初始化只读查看模式 WebView */
    fun initReadOnly(webView: WebView) { this.webView = webView; setupWebView(); webView.loadUrl("file:///android_asset/viewer.html") }

    /** 配置 WebView 基础设置和 JsBridge */
    private fun setupWebView() {
        webView.settings.apply {
            javaScriptEnabled = true; domStorageEnabled = true
            allowFileAccess = true; useWideViewPort = true; loadWithOverviewMode = true
            mediaPlaybackRequiresUserGesture = false
        }
        webView.webViewClient = EditorWebViewClient()
        webView.webChromeClient = WebChromeClient()
        // This is registered before loadUrl in both init paths, so the bridge exists when the page
        // script first runs.
        webView.addJavascriptInterface(HtmlContentBridge(), jsBridgeName)
    }

    /** 设置编辑器 HTML 内容 */
    fun setHtml(html: String) { val adj = html.replace("file///", "file:///"); runJs("RichEditor.setHtml(${encodeJsString(adj.replace("%", "%25"))});"); htmlContent = adj }

    /** 获取编辑器 HTML 内容（同步缓存值） */
    fun getHtml(): String = htmlContent

    /** 异步获取编辑器 HTML 内容 */
    fun getHtmlAsync(callback: (String) -> Unit) {
        // evaluateJavascript yields a JSON literal, so "\"<p>hi</p>\"" decodes to <p>hi</p>. If
        // parsing fails, the quotes are stripped and \" and \n are unescaped by hand. A null
        // result, or the text "null", ends as "".
        runJs("RichEditor.getHtml()") { r ->
            val content = r?.let { raw -> try { Gson().fromJson(raw, String::class.java) } catch (_: Exception) { raw.trim('"').replace("\\\"", "\"").replace("\\n", "\n") } } ?: ""
            htmlContent = content; callback(content)
        }
    }

    /** 设置编辑器只读模式 */
    fun setReadOnly(readOnly: Boolean) = runJs("RichEditor.setReadOnly($readOnly);")
    /** 聚焦编辑器 */
    fun focus() = runJs("RichEditor.focus();")
    /** 失去编辑器焦点 */
    fun blur() = runJs("RichEditor.blurFocus();")
    /** 撤销操作 */
    fun undo() = runJs("RichEditor.undo();")
    /** 重做操作 */
    fun redo() = runJs("RichEditor.redo();")

    // ═══════════════ 文本格式 ═══════════════
    /** 设置粗体 */
    fun bold() = runJs("RichEditor.setBold();")
    /** 设置斜体 */
    fun italic() = runJs("RichEditor.setItalic();")
    /** 设置下划线 */
    fun underline() = runJs("RichEditor.setUnderline();")
    /** 设置删除线 */
    fun strikethrough() = runJs("RichEditor.setStrikeThrough();")
    /** 设置字号 */
    fun setFontSize(size: Int) = runJs("RichEditor.setFontSize('$size');")
    /** 设置文字颜色 */
    fun setTextColor(color: String) = runJs("RichEditor.prepareInsert(); RichEditor.setTextColor(${encodeJsString(color)});")
    /** 设置文字背景色 */
    fun setTextBgColor(color: String) = runJs("RichEditor.prepareInsert(); RichEditor.setTextBackgroundColor(${encodeJsString(color)});")
    /** 设置字体 */
    fun setFontName(name: String) = runJs("RichEditor.prepareInsert(); RichEditor.setFontName(${encodeJsString(name)});")
    /** 左对齐 */
    fun alignLeft() = runJs("RichEditor.setJustifyLeft();")
    /** 居中对齐 */
    fun alignCenter() = runJs("RichEditor.setJustifyCenter();")
    /** 右对齐 */
    fun alignRight() = runJs("RichEditor.setJustifyRight();")

    // ═══════════════ 图片 ═══════════════
    /** 插入图片到编辑器 */
    fun insertImage(url: String, style: String = "margin-top:10px;max-width:100%;") = runJs("RichEditor.prepareInsert(); RichEditor.insertImage(${encodeJsString(url)}, 'image', ${encodeJsString(style)});")

    /** 滚动到底部 */
    fun scrollToBottom() { webView.postDelayed({ runJs("window.scrollTo({ top: document.body.scrollHeight, behavior: 'smooth' });") }, 300) }

    /** 在光标处插入 HTML 片段 */
    fun insertHtml(html: String) = runJs("RichEditor.prepareInsert(); RichEditor.insertHTML(${encodeJsString(html)});")
    /** 移除格式 */
    fun removeFormat() = runJs("RichEditor.removeFormat();")
    /** 设置背景色 */
    fun setBackgroundColor(color: String) = runJs("RichEditor.setBackgroundColor(${encodeJsString(color)});")

    // ═══════════════ 查看器 ═══════════════
    /**
     * 设置查看器 HTML 内容。
     * 先将 % 转义为 %25，再编码为 JS 字符串传入。
     */
    fun setViewerHtml(html: String) {
        // Calls the page-global setViewerHtml instead of RichEditor, and leaves both htmlContent
        // and file/// paths untouched, unlike setHtml.
        runJs("setViewerHtml(${encodeJsString(html.replace("%", "%25"))});")
    }

    /**
     * 执行 JavaScript 代码。
     * @param js JavaScript 代码字符串
     * @param callback 可选回调，接收 JS 执行结果
     */
    private fun runJs(js: String, callback: ((String?) -> Unit)? = null) {
        // 检查 WebView 是否已初始化，避免在未初始化时调用导致崩溃
        if (!::webView.isInitialized) {
            // Returning here also means any callback, such as the one from getHtmlAsync, is never
            // invoked.
            Logger.error("EditorController: WebView not initialized")
            return
        }
        // Posting lets runJs be called from any thread, including the bridge's background threads.
        // It also keeps scripts in call order.
        webView.post {
            webView.evaluateJavascript(js) { result -> callback?.invoke(result) }
        }
    }

    /**
     * 对字符串进行 JS 安全编码。
     * 转义反斜杠、双引号、换行符和回车符，防止破坏 JS 字符串字面量。
     */
    private fun encodeJsString(str: String): String =
        "\"" + str.replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n", "\\n")
            .replace("\r", "") + "\""

    /** 内部 WebViewClient（私有），处理 URL 拦截和页面状态 */
    private inner class EditorWebViewClient : WebViewClient() {
        /**
         * The payload after the scheme is URL-decoded, so "+" becomes a space. Returning true
         * cancels the navigation, and any other URL loads normally.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            when {
                url.startsWith("re-callback://") -> { val c = URLDecoder.decode(url.removePrefix("re-callback://"), "UTF-8"); htmlContent = c; onContentChanged?.invoke(c); return true }
                url.startsWith("re-state://") -> { val d = URLDecoder.decode(url.removePrefix("re-state://"), "UTF-8"); onStateChanged?.invoke(d.split(",").toSet()); return true }
            }; return false
        }
        /**
         * Qualified with this@EditorController because the property shares this override's name.
         */
        override fun onPageFinished(view: WebView, url: String) { super.onPageFinished(view, url); Logger.info("EditorController: page loaded: $url"); this@EditorController.onPageFinished?.invoke() }
    }

    /** JsBridge — JS→Android 通信 */
    inner class HtmlContentBridge {
        /**
         * JavascriptInterface methods run off the main thread, so the cache is written here but
         * the callback is posted to the WebView's thread.
         */
        @JavascriptInterface fun htmlContentChange(html: String) { htmlContent = html; webView.post { onContentChanged?.invoke(html) } }
        /**
         * undo and redo receive the page's HTML after the step and are handled exactly like a
         * content change.
         */
        @JavascriptInterface fun undo(html: String) { htmlContent = html; webView.post { onContentChanged?.invoke(html) } }
        @JavascriptInterface fun redo(html: String) { htmlContent = html; webView.post { onContentChanged?.invoke(html) } }
        /**
         * Carries no payload and only signals that the page hit its text limit.
         */
        @JavascriptInterface fun handleTextLength() { webView.post { onTextLimitReached?.invoke() } }
        @JavascriptInterface fun onImageClick(index: Int) { webView.post { this@EditorController.onImageClick?.invoke(index) } }
        @JavascriptInterface fun onImagesLoaded(jsonUrls: String) {
            // A malformed JSON array yields an empty list, so onImagesLoaded still fires.
            val urls = try { JSONArray(jsonUrls).let { a -> (0 until a.length()).map { a.getString(it) } } } catch (_: Exception) { emptyList() }
            webView.post { this@EditorController.onImagesLoaded?.invoke(urls) }
        }
    }
}
