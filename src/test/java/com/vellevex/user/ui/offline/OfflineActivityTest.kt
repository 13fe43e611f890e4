/*
 * Robolectric tests for OfflineActivity, which lists locally kept diary drafts in three tabs and
 * lets the user upload, delete or edit them. Each test seeds drafts straight into StorageManager
 * as JSON lists with keep, opens the screen, picks a tab with tab, and drives the bottom bar with
 * click. Every click idles the main looper so dialogs and list updates land before the next step.
 * Results are checked three ways: on the list adapter through titles, in storage through kept, and
 * on the test server through DiaryEndpoints or ApiRepository. Uploads run asynchronously, so each
 * one is followed by a waitUntil on its success toast.
 */
package com.vellevex.user.ui.offline

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.TestServer.waitUntil
import com.vellevex.user.common.network.HttpManager
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.OfflineDiaryItem
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.diary.DiaryEditActivity
import com.vellevex.user.ui.diary.RichTextToolBar
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.DiaryEndpoints
import stubserver.User

@RunWith(RobolectricTestRunner::class)
class OfflineActivityTest {

    /**
     * A getter rather than a stored value, so every access reads the application of the test that
     * is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Also a getter, so it always returns the instance current at call time.
     */
    private val storage get() = StorageManager.getInstance()
    /** Draft ids are times, as the editors make them (events name them, and the bus replays its last one). */
    private val stamp = System.nanoTime().toString()

    /**
     * Raises the user's VIP level on the server store, then rewrites the cached user info from the
     * server's copy so the app sees the same level.
     */
    private fun vip(user: User) {
        TestServer.store.setVip(user, 30)
        storage.userInfo = HttpManager.gson.toJson(user.info())
    }

    /** Drafts kept as the editors keep them: a JSON list under the user's draft key. */
    private fun keep(baseKey: String, vararg drafts: OfflineDiaryItem) =
        storage.put(storage.getDraftKey(baseKey), Gson().toJson(drafts))

    /**
     * A missing key falls back to "[]", so this returns an empty list once a draft list has been
     * cleared instead of failing.
     */
    private fun kept(baseKey: String): List<OfflineDiaryItem> =
        Gson().fromJson(storage.getString(storage.getDraftKey(baseKey), "[]"), Array<OfflineDiaryItem>::class.java).toList()

    /**
     * The stamp prefix keeps draft ids unique across runs. The id is also the last digit of
     * createTime, so id "3" gives "2024-05-01 08:30:03", and later ids sort as newer. Ids must be
     * a single digit for that time to stay well formed.
     */
    private fun draft(id: String, category: String, title: String, content: String = "<p>$title</p>", funType: String? = null,
                      mood: String? = null) = OfflineDiaryItem(draftId = stamp + id, title = title, content = content, category = category,
        diaryDate = "2024-05-01", diaryTime = "08:30:00", createTime = "2024-05-01 08:30:0$id", funType = funType,
        mood = mood, weather = "☀️ 晴", visibleMode = 4)

    /** Opened as the my tab opens it. */
    private fun open(): OfflineActivity =
        Robolectric.buildActivity(OfflineActivity::class.java, Intent(app, OfflineActivity::class.java)).setup().get()

    /** Selects the tab as a tap on it does, and answers its page's draft list. */
    private fun OfflineActivity.tab(index: Int): RecyclerView {
        // Selecting through TabLayout goes through the same listener path as a real tap, so the
        // pager page changes too.
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)!!.select()
        // Idling lets the pager switch and lay out the page; before this the page's view holder
        // may not exist.
        shadowOf(Looper.getMainLooper()).idle()
        // ViewPager2's first child is its internal RecyclerView, and each tab page is one of that
        // RecyclerView's items.
        val pages = findViewById<ViewPager2>(R.id.viewPager).getChildAt(0) as RecyclerView
        // Each page's root holds the draft list as its first child. The !! fails the test if the
        // page at this index was never laid out.
        return (pages.findViewHolderForAdapterPosition(index)!!.itemView as ViewGroup).getChildAt(0) as RecyclerView
    }

    /**
     * Reads the adapter's items rather than the visible rows, so drafts scrolled off screen still
     * count.
     */
    private val RecyclerView.titles get() = (adapter as DraftAdapter).items.map { it.data.title }

    /**
     * Idling after the click runs any posted work, such as a dialog being shown, before the
     * caller's next step.
     */
    private fun OfflineActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Select all, upload, confirm. */
    private fun OfflineActivity.uploadAll() {
        // The order matters: the confirm button exists only once the upload tap has opened its
        // dialog, and that dialog acts on the current selection.
        click(R.id.layoutSelectAll)
        click(R.id.layoutUpload)
        click(R.id.btnConfirmOk)
    }

    @Test
    fun tabsListTheDraftsAndUploadCreatesThemOnTheServerAndRemovesThem() {
        // Sign-in comes before vip, which needs the signed-in user.
        val user = TestServer.signIn()
        vip(user)
        // A real 8x8 JPEG on disk, so the upload can read the file and its bytes can be compared
        // with what the server stores.
        val image = File(app.cacheDir, "diary_img_2.jpg").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        // The three base keys feed the three tabs: this one the first tab, offlineDiaries the
        // second, funDraftDiaries the third.
        keep("autobiographyDraftDiaries", draft("1", "autobiography", "童年"))
        // Draft 3 points at an image file that does not exist, to show how the upload treats a
        // missing file.
        keep("offlineDiaries", draft("2", "private_2", "海边", "<p>海边</p><img src=\"file://${image.absolutePath}\">"),
            draft("3", "private_1", "加班", "<p>加班</p><img src=\"file:///gone/x.jpg\">"))
        // The fun tab mixes several types. Only the challenge draft carries topic fields, and the
        // emotion draft has the mood it needs.
        keep("funDraftDiaries", draft("4", "emotion", "今天的心情", funType = "emotion", mood = "😀 开心"),
            draft("5", "life", "周末"), draft("6", "capsule", "给一年后的我"), draft("7", "love", "纪念日"),
            draft("8", "challenge", "第一天", funType = "challenge").copy(challengeTopicTitle = "早起",
                isCreatingNewTopic = true, challengeDurationMode = 1, challengeTargetDays = 21))
        val a = open()

        val tabs = a.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("自传日记", "私密日记", "趣味日记"), (0..2).map { (tabs.getTabAt(it)!!.customView as TextView).text })
        assertEquals(listOf("童年"), a.tab(0).titles)
        // Sorted on both sides because this check is about which drafts appear, not their order.
        assertEquals(listOf("给一年后的我", "第一天", "纪念日", "周末", "今天的心情").sorted(), a.tab(2).titles.sorted())

        val private = a.tab(1)
        // Draft 3 is listed before draft 2, so the list is newest first by createTime.
        assertEquals(listOf("加班", "海边"), private.titles)
        // Only the current tab's drafts are selected, so the autobiography draft is left alone.
        a.uploadAll()
        waitUntil { ShadowToast.getTextOfLatestToast() == "成功上传 2 篇草稿" }
        assertEquals(emptyList<String>(), private.titles)
        // Uploaded drafts are also removed from storage, not just from the list.
        assertTrue(kept("offlineDiaries").isEmpty())
        // Looks diaries up by title, since the server assigns its own ids.
        val diaries = DiaryEndpoints.allOf(TestServer.store, user).associateBy { it["title"] }
        assertEquals("private_2" to "☀️ 晴", diaries["海边"]!!["category"] to diaries["海边"]!!["weather"])
        val url = diaries["海边"]!!["thumbnail_url"] as String
        assertEquals("<p>海边</p><img src=\"$url\">", diaries["海边"]!!["content"])
        // The bytes served at the URL must equal the file that was uploaded.
        assertArrayEquals(image.readBytes(), URL(url).readBytes())
        // A draft image whose file is gone stays as written.
        assertEquals("2024-05-01" to "<p>加班</p><img src=\"file:///gone/x.jpg\">", diaries["加班"]!!["diary_date"] to diaries["加班"]!!["content"])

        // Fun drafts are uploaded as articles, so this upload is checked through the article list
        // rather than DiaryEndpoints.
        val funTab = a.tab(2)
        a.uploadAll()
        waitUntil { ShadowToast.getTextOfLatestToast() == "成功上传 5 篇草稿" }
        assertEquals(emptyList<String>(), funTab.titles)
        val articles = runBlocking { ApiRepository.getMyArticleList(limit = 20) }.data!!.list
        assertEquals(setOf("emotion" to "今天的心情", "life" to "周末", "capsule" to "给一年后的我", "love" to "纪念日",
            "challenge" to "第一天"), articles.map { it.category to it.title }.toSet())
        // The challenge draft's topic title is carried over as the article's challengeTitle.
        assertEquals("早起", articles.single { it.category == "challenge" }.challengeTitle)
        // The autobiography tab was never uploaded, so its draft is still in storage.
        assertEquals(listOf("童年"), kept("autobiographyDraftDiaries").map { it.title })
    }

    @Test
    fun deleteAndClearRemoveDraftsLocallyAndUploadNeedsVipAndRequiredFields() {
        val user = TestServer.signIn()
        // No vip call here, so this user cannot upload.
        keep("offlineDiaries", draft("1", "private_1", "旧的"), draft("2", "private_1", "新的"))
        keep("funDraftDiaries", draft("3", "emotion", "没选心情", funType = "emotion"))
        val a = open()
        val private = a.tab(1)
        // Without VIP the upload tap only shows a toast; the drafts and the server are untouched.
        a.click(R.id.layoutUpload)
        assertEquals("VIP 专享功能，开通会员即可上传草稿到云端", ShadowToast.getTextOfLatestToast())

        // The first row's check box, then delete.
        (private.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup).getChildAt(0).performClick()
        // With one row checked, the delete label shows the count of checked rows.
        assertEquals("删除(1)", a.findViewById<TextView>(R.id.tvDeleteLabel).text)
        a.click(R.id.layoutDelete)
        a.click(R.id.btnConfirmOk)
        assertEquals("已删除", ShadowToast.getTextOfLatestToast())
        // Position 0 held the newer draft, so the older one remains in both the list and storage.
        assertEquals(listOf("旧的"), private.titles)
        assertEquals(listOf("旧的"), kept("offlineDiaries").map { it.title })

        // With nothing checked, the same button clears the whole tab instead of deleting a
        // selection.
        assertEquals("清空", a.findViewById<TextView>(R.id.tvDeleteLabel).text)
        a.click(R.id.layoutDelete)
        a.click(R.id.btnConfirmOk)
        assertTrue(kept("offlineDiaries").isEmpty())
        // Deleting and clearing only change local storage; nothing reaches the server.
        assertTrue(DiaryEndpoints.allOf(TestServer.store, user).isEmpty())

        // A fresh screen is opened after the VIP change and used from then on.
        vip(user)
        val b = open()
        b.tab(2)
        b.uploadAll()
        // The emotion draft has no mood, so the whole upload is refused and the draft stays in
        // storage.
        assertEquals("选中的草稿中有 1 篇情绪日记缺少必填信息，请编辑完善后再上传", ShadowToast.getTextOfLatestToast())
        assertEquals(1, kept("funDraftDiaries").size)
    }

    @Test
    fun aPrivateDraftOpensInTheEditorWhichPublishesItAndDropsTheDraft() {
        val user = TestServer.signIn()
        keep("offlineDiaries", draft("1", "private_3", "半篇", mood = "😢 难过"))
        // The controller is kept so the screen can be sent through a lifecycle round later in the
        // test.
        val drafts = Robolectric.buildActivity(OfflineActivity::class.java, Intent(app, OfflineActivity::class.java)).setup()
        val a = drafts.get()
        val private = a.tab(1)
        (private.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup).getChildAt(1).performClick()
        val intent = shadowOf(a).nextStartedActivity
        // The draft id and its category are what the editor gets to find and classify the draft.
        assertEquals(stamp + "1" to "private_3", intent.getStringExtra("draft_id") to intent.getStringExtra("subType"))

        val editor = Robolectric.buildActivity(DiaryEditActivity::class.java, intent).setup().get()
        val web = editor.binding.webEditor
        // Plays the editor page finishing its load, which makes the activity push the draft's HTML
        // into the web view.
        shadowOf(web).webViewClient.onPageFinished(web, "file:///android_asset/editor.html")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("RichEditor.setHtml(\"<p>半篇</p>\");", shadowOf(web).lastEvaluatedJavascript)
        // Save asks the web view for its HTML through evaluateJavascript; the next lines answer
        // that call with a JSON-quoted string.
        editor.binding.toolbarContainer.getChildAt(0).let { it as RichTextToolBar }.btnSave.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("\"<p>半篇</p>\"")
        // Publishing is asynchronous, and the editor finishes once it is done.
        waitUntil { editor.isFinishing }

        val saved = DiaryEndpoints.allOf(TestServer.store, user).single()
        // The saved diary keeps the draft's title, category, mood, date and time.
        assertEquals(listOf("半篇", "private_3", "😢 难过", "2024-05-01", "08:30:00"),
            listOf("title", "category", "mood", "diary_date", "time").map { saved[it] })
        assertTrue(kept("offlineDiaries").isEmpty())
        // A lifecycle round brings the draft screen back, and its list no longer holds the
        // published draft.
        drafts.pause().stop().restart().start().resume()
        assertEquals(emptyList<String>(), private.titles)
    }
}
