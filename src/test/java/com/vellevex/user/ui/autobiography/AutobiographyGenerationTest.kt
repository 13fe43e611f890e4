/*
 * Tests the generate button of the diary and fun-diary editors end to end. writeAndGenerate plays
 * the editor page by hand: the editor asks the page for its HTML, the server retells it, and
 * opened builds the AutobiographyEditActivity that the editor starts. The daily quota reads 2
 * after one generation and 0 after three. A fourth request is refused with a toast and no new
 * screen.
 */
package com.vellevex.user.ui.autobiography

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.TestServer.waitUntil
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.autobiography.AutobiographyTesting.advance
import com.vellevex.user.ui.autobiography.AutobiographyTesting.all
import com.vellevex.user.ui.autobiography.AutobiographyTesting.save
import com.vellevex.user.ui.autobiography.AutobiographyTesting.serverList
import com.vellevex.user.ui.autobiography.AutobiographyTesting.toast
import com.vellevex.user.ui.diary.DiaryEditActivity
import com.vellevex.user.ui.diary.EditorController
import com.vellevex.user.ui.fundiary.FunEditActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J28: the generate button of the diary and fun-diary editors, through the server, into AutobiographyEditActivity. */
@RunWith(RobolectricTestRunner::class)
class AutobiographyGenerationTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun balance() = runBlocking { ApiRepository.getAutobiographyQuota() }.data!!.balance

    /** Plays editor.html in [a]'s editor: the page loads, the user writes [html], the button asks for it. */
    private fun writeAndGenerate(a: Activity, html: String) {
        // The editor's view tree holds exactly one WebView, and single fails otherwise.
        val web = a.window.decorView.all(WebView::class.java).single()
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        (shadowOf(web).getJavascriptInterface("htmlContentModel") as EditorController.HtmlContentBridge).htmlContentChange(html)
        advance(50)
        a.findViewById<TextView>(R.id.btnAutobiography).performClick()
        advance(50)
        // The button asks the page with RichEditor.getHtml(). The answer comes back as a JSON
        // string, the way evaluateJavascript delivers it, hence toJson.
        assertEquals("RichEditor.getHtml()", shadowOf(web).lastEvaluatedJavascript)
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue(Gson().toJson(html))
    }

    /** The AutobiographyEditActivity [a] opened, shown with its page loaded. */
    private fun opened(a: Activity): AutobiographyEditActivity {
        var next: Intent? = null
        // The editor starts the next screen only after the server answers, so the started intent
        // is polled for.
        waitUntil { next = shadowOf(a).nextStartedActivity; next != null }
        val edit = Robolectric.buildActivity(AutobiographyEditActivity::class.java, next).setup().get()
        // The url passed is empty. Only the call matters here, so that the page counts as loaded.
        shadowOf(edit.editor.webView).webViewClient.onPageFinished(edit.editor.webView, "")
        return edit
    }

    @Test
    fun aDiaryIsRetoldByTheServerAndTheQuotaCountsDownUntilSpent() {
        TestServer.signIn()
        // MyAutobiographyActivity's add button opens the diary editor this way.
        val a = Robolectric.buildActivity(DiaryEditActivity::class.java,
            Intent(app, DiaryEditActivity::class.java).putExtra("sub_type", "autobiography")).setup().get()
        a.findViewById<EditText>(R.id.etDiaryTitle).setText("公园")
        val photo = "<img src=\"https://img.example/p.jpg\">"
        writeAndGenerate(a, "<p>今天去公园散步</p>$photo")
        val edit = opened(a)

        val text = edit.editor.htmlContent
        // The retelling is checked by its expected sentence, and the image must come through
        // unchanged at the end.
        assertTrue(text, text.contains("那天去公园散步") && text.endsWith(photo))
        assertEquals("公园", edit.findViewById<EditText>(R.id.etTitle).text.toString())
        assertEquals("今天去公园散步", edit.findViewById<TextView>(R.id.tvOriginalContent).text.toString())
        assertEquals("autobiography", edit.diaryCategory)
        assertEquals(2, balance())
        // After a success the button reads 一键生成自传 again.
        assertEquals("一键生成自传", a.findViewById<TextView>(R.id.btnAutobiography).text.toString())

        writeAndGenerate(a, "<p>第二篇</p>")
        opened(a)
        writeAndGenerate(a, "<p>第三篇</p>")
        opened(a)
        assertEquals(0, balance())
        writeAndGenerate(a, "<p>第四篇</p>")
        waitUntil { toast() == "今日自传生成额度已用完，开通VIP可获得更多额度" }
        advance()
        // After the refusal no activity was started, and the button is enabled again.
        assertNull(shadowOf(a).nextStartedActivity)
        assertTrue(a.findViewById<TextView>(R.id.btnAutobiography).isEnabled)
    }

    @Test
    fun aFunDiaryIsRetoldAndSavedAsAFunSource() {
        TestServer.signIn()
        // FunHubActivity opens a new fun diary of its type this way.
        val a = Robolectric.buildActivity(FunEditActivity::class.java,
            Intent(app, FunEditActivity::class.java).putExtra("type", "life")).setup().get()
        a.findViewById<EditText>(R.id.etDiaryTitle).setText("周末")
        writeAndGenerate(a, "<p>今天做了饭</p>")
        val edit = opened(a)

        assertTrue(edit.editor.htmlContent, edit.editor.htmlContent.contains("那天做了饭"))
        // Started from a fun diary, the edit screen keeps its fun type, life.
        assertEquals("life", edit.funType)
        assertEquals(2, balance())

        // Saving keeps the fun diary as a life article with its original title and content,
        // flagged hasAutobiography. The autobiography takes the same title.
        save(edit)
        waitUntil { toast() == "自传已保存" }
        val life = runBlocking { ApiRepository.getMyArticleList(category = "life") }.data!!.list.single()
        assertEquals("周末" to "<p>今天做了饭</p>", life.title to life.content)
        assertTrue(life.hasAutobiography)
        assertEquals("周末", serverList("autobiography").single().title)
    }
}
