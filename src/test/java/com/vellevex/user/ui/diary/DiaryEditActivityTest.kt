package com.vellevex.user.ui.diary

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.TestServer.waitUntil
import com.vellevex.user.common.network.HttpManager
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.DiaryCreateParams
import com.vellevex.user.data.model.OfflineDiaryItem
import com.vellevex.user.data.repository.ApiRepository
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.DiaryEndpoints
import stubserver.User

/** A diary of the signed-in user, created through the app's repository; its id. */
internal fun serverDiary(title: String, content: String, category: String, mood: String, weather: String,
                         date: String = "2024-05-01", time: String = "08:30:00"): Int = runBlocking {
    // Arguments follow DiaryCreateParams' positional order: mood fourth, the date passed twice,
    // and weather last. The !! fails the test if creation returns no data.
    ApiRepository.createDiary(DiaryCreateParams(title, content, category, mood, date, time, "default", "default",
        "medium", "default", date, "0", 0, 0, 4, "", weather))
}.data!!.id

@RunWith(RobolectricTestRunner::class)
class DiaryEditActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Opened as DiaryEditActivity.start does (and DiaryDetailActivity's edit button through it). */
    private fun open(diaryId: Int = 0, category: String = "private_1"): DiaryEditActivity {
        val intent = Intent(app, DiaryEditActivity::class.java).putExtra("subType", category)
        // Without a positive id no diary_id extra is sent, which is how the new-diary tests open
        // the editor.
        if (diaryId > 0) intent.putExtra("diary_id", diaryId)
        return Robolectric.buildActivity(DiaryEditActivity::class.java, intent).setup().get()
    }

    /** The editor page's part: the user's typing reported through the bridge, as editor.html does. */
    private fun DiaryEditActivity.type(html: String) {
        // Calls the registered bridge object exactly as the page script would. Idling the looper
        // then lets the editor handle the change on the main thread.
        val bridge = shadowOf(binding.webEditor).getJavascriptInterface("htmlContentModel") as EditorController.HtmlContentBridge
        bridge.htmlContentChange(html)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The toolbar is the first child added to toolbarContainer.
     */
    private val DiaryEditActivity.toolBar get() = binding.toolbarContainer.getChildAt(0) as RichTextToolBar

    /** Save on the toolbar; the page answers RichEditor.getHtml() with what it holds. */
    private fun DiaryEditActivity.save(pageHtml: String) {
        toolBar.btnSave.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = shadowOf(binding.webEditor)
        assertEquals("RichEditor.getHtml()", page.lastEvaluatedJavascript)
        // evaluateJavascript hands back a JSON string literal, so the HTML is Gson-encoded here.
        // The saved content shows that the editor decodes it.
        page.lastEvaluatedJavascriptCallback.onReceiveValue(Gson().toJson(pageHtml))
    }

    /**
     * Every diary the stub holds for this user, each readable by field name.
     */
    private fun diaries(user: User) = DiaryEndpoints.allOf(TestServer.store, user)

    @Test
    fun newDiaryIsSavedWithMoodWeatherCategoryAndItsPickedImageUploaded() {
        val user = TestServer.signIn()
        val a = open(category = "private_2")
        val picked = Uri.parse("content://media/external/images/media/7")
        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        // The content URI is made up. Registering a stream on the shadow ContentResolver makes
        // reading it return the encoded JPEG bytes.
        shadowOf(a.contentResolver).registerInputStream(picked, ByteArrayInputStream(jpeg))
        a.toolBar.btnImage.performClick()
        val pick = shadowOf(a).nextStartedActivityForResult.intent
        // Answering the picker request with RESULT_OK and the URI simulates the user's choice.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))
        val page = shadowOf(a.binding.webEditor)
        waitUntil { page.lastEvaluatedJavascript?.contains("RichEditor.insertImage(") == true }
        val local = Regex("insertImage\\(\"(file://[^\"]+)\"").find(page.lastEvaluatedJavascript)!!.groupValues[1]

        // The page inserts the image after the text and reports its content.
        val html = "<p>今天去了海边</p><img src=\"$local\" alt=\"image\"><br>"
        a.binding.etDiaryTitle.setText("海边")
        a.binding.etMood.setText("😀 开心")
        a.binding.etWeather.setText("晴")
        a.type(html)
        a.save(html)
        waitUntil { a.isFinishing }

        val saved = diaries(user).single()
        assertEquals("海边", saved["title"])
        assertEquals("private_2", saved["category"])
        assertEquals("😀 开心", saved["mood"])
        assertEquals("☁️ 晴", saved["weather"])
        val url = saved["thumbnail_url"] as String
        // The thumbnail is the uploaded URL, and the stored img tag now points there, closed with
        // " />".
        assertEquals("<p>今天去了海边</p><img src=\"$url\" alt=\"image\" /><br>", saved["content"])
        // Fetching the URL returns exactly the picked bytes, so the upload did not alter the file.
        assertArrayEquals(jpeg, URL(url).readBytes())
        // The local copy is gone after a successful save.
        assertFalse(File(local.removePrefix("file://")).exists())
    }

    @Test
    fun editLoadsTheDiaryAndUpdatesIt() {
        val user = TestServer.signIn()
        val id = serverDiary("旧标题", "<p>旧内容</p>", "private_3", "😢 难过", "🌧️ 雨")
        val a = open(diaryId = id)
        waitUntil { a.binding.etDiaryTitle.text.toString() == "旧标题" }
        // The loaded HTML is passed into the page as a JSON-quoted setHtml argument.
        assertEquals("RichEditor.setHtml(\"<p>旧内容</p>\");", shadowOf(a.binding.webEditor).lastEvaluatedJavascript)
        // The date and time fields are shown joined by a space.
        assertEquals("2024-05-01 08:30:00", a.binding.tvDateTime.text.toString())

        a.binding.etDiaryTitle.setText("新标题")
        a.type("<p>新内容</p>")
        a.save("<p>新内容</p>")
        waitUntil { a.isFinishing }
        val saved = diaries(user).single()
        assertEquals(id, saved["id"])
        assertEquals("新标题", saved["title"])
        assertEquals("<p>新内容</p>", saved["content"])
        // Fields not touched in the editor keep their loaded values on update.
        assertEquals("private_3", saved["category"])
        assertEquals("2024-05-01", saved["diary_date"])
        assertEquals("😢 难过", saved["mood"])
    }

    @Test
    fun anEmptyDiaryIsRefusedByTheServer() {
        val user = TestServer.signIn()
        val a = open()
        a.binding.etDiaryTitle.setText("只有标题")
        // The refusal toast arrives asynchronously, so the test waits for it. The screen stays
        // open and nothing is stored.
        a.save("<p><br></p>")
        waitUntil { ShadowToast.getTextOfLatestToast() == "日记内容不能为空" }
        assertFalse(a.isFinishing)
        assertTrue(diaries(user).isEmpty())
    }

    @Test
    fun backWithChangesAsksToSaveADraftWhichOnlyVipKeeps() {
        val user = TestServer.signIn()
        val untouched = open()
        // With no changes, back finishes at once without a dialog.
        untouched.toolBar.btnBack.performClick()
        assertTrue(untouched.isFinishing)

        // Each call opens a fresh editor with both title and body changed, presses back, and
        // returns the screen with the dialog it showed.
        fun backWithText(): Pair<DiaryEditActivity, AlertDialog> = open(category = "private_4").run {
            binding.etDiaryTitle.setText("没写完")
            type("<p>写到一半</p>")
            toolBar.btnBack.performClick()
            this to ShadowDialog.getLatestDialog() as AlertDialog
        }
        val (a, dialog) = backWithText()
        val saveDraft = dialog.findViewById<TextView>(R.id.btnSaveDraft)!!
        assertEquals("保存草稿（VIP）", saveDraft.text)
        saveDraft.performClick()
        assertEquals("开通 VIP 可使用草稿箱功能", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)

        TestServer.store.setVip(user, 30)
        val storage = StorageManager.getInstance()
        // Making the user VIP on the server is not enough on its own. The stored user info is
        // rewritten too, since the draft key and VIP check use it.
        storage.userInfo = HttpManager.gson.toJson(user.info())
        val key = storage.getDraftKey("offlineDiaries")
        // An older draft is seeded so the test can show that a new draft goes in front of existing
        // ones.
        storage.put(key, Gson().toJson(listOf(OfflineDiaryItem(draftId = "1", title = "更早", createTime = "2024-01-01T00:00:00.000Z"))))
        val (b, vipDialog) = backWithText()
        vipDialog.findViewById<TextView>(R.id.btnSaveDraft)!!.performClick()
        assertEquals("已保存到草稿箱", ShadowToast.getTextOfLatestToast())
        // The screen finishes a little after the toast, so 500 ms of looper time run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(b.isFinishing)
        val drafts = Gson().fromJson(storage.getString(key), Array<OfflineDiaryItem>::class.java)
        assertEquals(listOf("没写完", "更早"), drafts.map { it.title })
        assertEquals(listOf("<p>写到一半</p>", "private_4"), listOf(drafts[0].content, drafts[0].category))

        val (c, leave) = backWithText()
        leave.findViewById<TextView>(R.id.btnDiscard)!!.performClick()
        assertTrue(c.isFinishing)
        // Discarding finishes the screen and submits nothing.
        assertTrue(diaries(user).isEmpty())
    }

    @Test
    fun imgTagsAreNormalisedAndOnlyLocalSourcesUploadedOrTheSaveRefused() {
        val user = TestServer.signIn()
        val a = open()
        // Tag names are lowercased and tags end in " />", while attribute names and quotes stay as
        // written, so SRC='b' keeps its form.
        assertEquals("<p>x</p><img src=\"a\" /><img SRC='b' alt=\"c\" />",
            a.normalizeImgTags("<p>x</p><IMG src=\"a\"><img SRC='b' alt=\"c\"/>"))

        val local = File(a.cacheDir, "diary_img_9.jpg").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        val html = "<img src=\"file://${local.path}\"><img src=\"http://host/r.jpg\"><p><img src=\"file://${local.path}\"></p>"
        // Two tags share one local file and one is remote, and uploadLocalImages is called
        // directly.
        val srcs = Regex("src=\"([^\"]+)\"").findAll(runBlocking { a.uploadLocalImages(html) }).map { it.groupValues[1] }.toList()
        // Both local references get the same uploaded URL, and the remote src is left untouched.
        assertEquals(listOf(srcs[0], "http://host/r.jpg", srcs[0]), srcs)
        assertArrayEquals(local.readBytes(), URL(srcs[0]).readBytes())

        // A local image that is gone: nothing is submitted.
        local.delete()
        // With the file deleted, the save stops before submitting and names the missing path in a
        // toast.
        a.type(html)
        a.save(html)
        waitUntil { ShadowToast.getTextOfLatestToast() == "图片文件不存在: ${local.path}" }
        assertFalse(a.isFinishing)
        assertTrue(diaries(user).isEmpty())
    }
}
