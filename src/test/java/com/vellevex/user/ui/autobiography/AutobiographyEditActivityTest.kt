package com.vellevex.user.ui.autobiography

import android.app.Activity
import android.graphics.Bitmap
import android.widget.EditText
import android.widget.TextView
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.TestServer.waitUntil
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.autobiography.AutobiographyTesting.advance
import com.vellevex.user.ui.autobiography.AutobiographyTesting.save
import com.vellevex.user.ui.autobiography.AutobiographyTesting.serverList
import com.vellevex.user.ui.autobiography.AutobiographyTesting.toast
import com.vellevex.user.ui.diary.EditorController
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AutobiographyEditActivityTest {

    /** Opened as the diary editor opens it after generating (AutobiographyEditActivity.start). */
    private fun open(original: String, generated: String): AutobiographyEditActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        AutobiographyEditActivity.start(
            from, originalContent = original, generatedContent = generated, title = "雨天",
            category = "private_1", diaryDate = "2024-05-06", diaryTime = "1714960800",
            sourceCategory = "private_1", mood = "happy", weather = "☀️ 晴天"
        )
        val a = Robolectric.buildActivity(AutobiographyEditActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // Robolectric's WebView runs no page, so onPageFinished is called on the client with the
        // url it was asked to load, and the editor treats the page as ready.
        val web = shadowOf(a.editor.webView)
        web.webViewClient.onPageFinished(a.editor.webView, web.lastLoadedUrl)
        return a
    }

    /** What editor.html does when the user writes: reports the new HTML through the bridge. */
    private fun type(a: AutobiographyEditActivity, html: String) {
        val bridge = shadowOf(a.editor.webView).getJavascriptInterface("htmlContentModel") as EditorController.HtmlContentBridge
        bridge.htmlContentChange(html)
        // advance(50) lets the change reach editor.htmlContent before the test reads or saves.
        advance(50)
    }

    private fun image(a: Activity, name: String) = File(a.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    @Test
    fun saveCreatesThePublicAutobiographyAndItsPrivateSource() {
        TestServer.signIn()
        val a = open("<p>今天下雨了</p>", "<p>那天下雨了。</p>")
        // The editor starts from the generated text, while tvOriginalContent shows the original
        // without its tags.
        assertEquals("<p>那天下雨了。</p>", a.editor.htmlContent)
        assertEquals("今天下雨了", a.findViewById<TextView>(R.id.tvOriginalContent).text.toString())
        val photo = image(a, "auto_img_1.jpg")
        type(a, "<p>那天下雨了，我很开心。</p><img src=\"file://${photo.absolutePath}\">")
        a.findViewById<EditText>(R.id.etTitle).setText("雨天的回忆")
        // This click turns source visibility on, which the detail later reports as sourceVisible
        // 1.
        a.findViewById<android.widget.CompoundButton>(R.id.switchSourceVisible).performClick()
        save(a)

        waitUntil { toast() == "自传已保存并发布" }
        val auto = serverList("autobiography").single()
        assertEquals("雨天的回忆", auto.title)
        assertEquals(1, auto.visibleMode)
        // The image src is rewritten to the uploaded url, and that same url becomes the thumbnail.
        assertTrue(auto.content.startsWith("<p>那天下雨了，我很开心。</p><img src=\"http://127.0.0.1"))
        assertEquals(auto.thumbnailUrl, Regex("src=\"([^\"]+)\"").find(auto.content)!!.groupValues[1])
        // The source diary keeps the original content, plus the title, date and mood given to
        // start.
        val source = serverList("diary").single()
        assertEquals("<p>今天下雨了</p>", source.content)
        assertEquals("雨天", source.title)
        assertEquals("2024-05-06", source.diaryDate)
        assertEquals("happy", source.mood)
        val detail = runBlocking { ApiRepository.getArticleDetail(auto.id) }.data!!
        assertEquals(source.id, detail.sourceDiaryId)
        assertEquals(1, detail.sourceVisible)
        // The screen finishes within a second after the save.
        advance(1000)
        assertTrue(a.isFinishing)
    }

    @Test
    fun localImagesAreUploadedOnceEachAndAMissingOneStopsTheSave() {
        TestServer.signIn()
        val a = open("<p>原文</p>", "<p>自传</p>")
        type(a, "<p>自传</p><img src=\"file:///nowhere/gone.jpg\">")
        save(a)
        waitUntil { toast() == "图片文件不存在: /nowhere/gone.jpg" }
        assertTrue(serverList("autobiography").isEmpty())

        val photo = image(a, "auto_img_2.jpg")
        // The same file appears twice, once in single quotes and once in double, with a remote url
        // between. Both local srcs get one uploaded url, and the remote one is kept.
        type(a, "<p>自传</p><img src='file://$photo'><img src=\"https://img.example/r.jpg\"><img src=\"file://$photo\">")
        save(a)
        waitUntil { toast() == "自传已保存" }
        val srcs = Regex("src=['\"]([^'\"]+)").findAll(serverList("autobiography").single().content).map { it.groupValues[1] }.toList()
        assertEquals(listOf(srcs[0], "https://img.example/r.jpg", srcs[0]), srcs)
        assertTrue(srcs[0].startsWith("http://127.0.0.1"))

        // The same rule as the package's helpers state it.
        assertEquals("file:///a.jpg", LocalSrcExtractor(Regex("src=\"([^\"]*)\"").find("<img src=\" file:///a.jpg \">")!!))
        assertEquals(listOf(true, false, false), listOf("file:///a.jpg", "https://x/a.jpg", "/sdcard/a.jpg").map(LocalFileFilter))
    }
}
