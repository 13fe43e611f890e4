/*
 * Drives FunEditActivity under Robolectric against the test server and checks what each editor
 * mode writes there. The helpers set the order of steps every test needs. intent builds the launch
 * Intent with a "type" extra, and open starts the activity, fires the WebView's page-finished
 * callback and waits for topic loading. save feeds HTML through the page's JavaScript bridge, taps
 * save, answers the RichEditor.getHtml() call with the editor's own content, and waits for saving
 * and the main looper. mine reads the user's created articles of one category back from the
 * server, so assertions check server state rather than the screen.
 */
package com.vellevex.user.ui.fundiary

import android.content.Intent
import android.os.Looper
import com.google.gson.Gson
import com.vellevex.user.TestServer
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.ArticleItem
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.diary.EditorController
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FunEditActivityTest {

    /**
     * Every launch carries a "type" extra; the tests use emotion, life, love, capsule and
     * challenge.
     */
    private fun intent(type: String) =
        Intent(RuntimeEnvironment.getApplication(), FunEditActivity::class.java).putExtra("type", type)

    /** Opens the editor; the page loads (and shows what it was handed). */
    private fun open(intent: Intent): FunEditActivity {
        val activity = Robolectric.buildActivity(FunEditActivity::class.java, intent).setup().get()
        val web = activity.binding.webEditor
        // Robolectric's WebView loads nothing, so the page-finished callback is invoked here by
        // hand with the editor asset's URL.
        shadowOf(web).webViewClient.onPageFinished(web, "file:///android_asset/editor.html")
        // Waits for isLoadingTopics to turn false so a test never reads topic fields before the
        // activity has filled them.
        TestServer.waitUntil { !activity.isLoadingTopics }
        return activity
    }

    /** The user writes [html] in the page (when given) and taps save; the page hands its HTML over. */
    private fun save(activity: FunEditActivity, html: String? = null) {
        val web = shadowOf(activity.binding.webEditor)
        // The bridge is looked up under the name the activity registered, "htmlContentModel"; a
        // different name gives null and the cast throws.
        val page = web.getJavascriptInterface("htmlContentModel") as EditorController.HtmlContentBridge
        // With html null the editor keeps the content it already has, which lets the validation
        // tests save again and again without new text.
        if (html != null) page.htmlContentChange(html)
        activity.toolBar.btnSave.performClick()
        // The wait holds until this exact script has been sent, so the callback used next belongs
        // to this save.
        TestServer.waitUntil { web.lastEvaluatedJavascript == "RichEditor.getHtml()" }
        // The reply is JSON-encoded because evaluateJavascript hands back a JavaScript value, so
        // "<p>x</p>" arrives as a quoted string with its inner quotes escaped.
        web.lastEvaluatedJavascriptCallback.onReceiveValue(Gson().toJson(activity.editor.htmlContent))
        // isSaving covers the network call; idling the main looper one second afterwards lets
        // posted work such as the toast or finish() run.
        TestServer.waitUntil { !activity.isSaving }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * status "created" limits the list to articles this user wrote; data!! fails the test if the
     * server sent no body.
     */
    private fun mine(type: String): List<ArticleItem> =
        runBlocking { ApiRepository.getMyArticleList(category = type, status = "created") }.data!!.list

    @Test
    fun createsOneOfEachTypeOnTheServer() {
        TestServer.signIn()
        // Each pair is a type and the mood typed for it; life and love get an empty mood, which
        // the editor has to accept for them.
        for ((type, mood) in listOf("emotion" to "😀 开心", "life" to "", "love" to "", "capsule" to "🥰 幸福")) {
            val activity = open(intent(type))
            activity.binding.etDiaryTitle.setText("$type 标题")
            activity.binding.etMood.setText(mood)
            activity.binding.etWeather.setText("☀️ 晴天")
            save(activity, "<p>$type 内容</p>")
            // The type is the assertion message, so a failure names the type whose save did not
            // finish the activity.
            assertTrue(type, activity.isFinishing)
            // single() also proves that exactly one article per type was created.
            val saved = mine(type).single()
            assertEquals("$type 标题", saved.title)
            assertEquals("<p>$type 内容</p>", saved.content)
            assertEquals(mood, saved.mood)
            assertEquals("☀️ 晴天", saved.weather)
        }
        val emotion = mine("emotion").single()
        // visibleMode is compared as a Double, so the emotion is expected with 1.0 and love below
        // with 2.0.
        assertEquals(1.0, emotion.visibleMode)
        // The emotion is saved with a nextMood that is non-empty and differs from its mood,
        // although the test typed only the mood.
        assertTrue(emotion.nextMood.isNotEmpty() && emotion.nextMood != emotion.mood)
        assertEquals(2.0, mine("love").single().visibleMode)
        // Life and capsule send no visible_mode: public, as the editor means them.
        assertEquals(listOf(1.0, 1.0), listOf("life", "capsule").map { mine(it).single().visibleMode })

        // A challenge on a new topic (the user has none yet), then one on it, picked as his ongoing topic.
        val first = open(intent("challenge"))
        // With no topic yet, the editor opens in new-topic mode and takes the theme name and
        // target days typed next.
        assertTrue(first.isCreatingNewTopic)
        first.binding.etChallengeThemeName.setText("早睡")
        first.binding.etChallengeTargetDays.setText("21")
        save(first, "<p>第一天</p>")
        val theme = runBlocking { ApiRepository.getChallengeMyTopics() }.data!!.list.single()
        // The new topic carries the typed name, durationMode 1 and the typed 21 days; putting all
        // three in one list makes a failure show them together.
        assertEquals(listOf("早睡", "1", "21"), listOf(theme.title, theme.durationMode.toString(), theme.targetDays.toString()))

        val second = open(intent("challenge"))
        // The second open picks the existing topic as the ongoing one, so both challengeTopicId
        // and the shown topic name come from the server.
        assertEquals(theme.id, second.challengeTopicId)
        assertEquals("早睡", second.binding.tvChallengeTopic.text.toString())
        save(second, "<p>第二天</p>")
        assertTrue(second.isFinishing)
        // Both entries point at the same challenge id, so the second save joined the topic instead
        // of creating another.
        assertEquals(listOf(theme.id, theme.id), mine("challenge").map { it.challengeId })
    }

    @Test
    fun appendsToAnArticleAndEditsOne() {
        // The nanoTime suffix keeps the username unique among the users in the shared store.
        val author = TestServer.store.createUser("a" + System.nanoTime(), "secret1")
        TestServer.signIn()
        val storage = StorageManager.getInstance()
        val myToken = storage.token
        // Swapping the stored token makes the next call act as the author; the user's own token is
        // restored right after.
        storage.token = TestServer.store.issueToken(author)
        val theirs = runBlocking {
            ApiRepository.createEmotion(mapOf("type" to "emotion", "content" to "<p>开头</p>", "mood" to "😀 开心",
                "next_mood" to "😢 难过", "visible_mode" to 1))
        }.data!!
        storage.token = myToken

        // As ArticleDetailActivity opens it for a reader: append, the mood chain's next mood given.
        val append = open(intent("emotion").putExtra("article_id", theirs.id).putExtra("is_append", true).putExtra("next_mood", "😢 难过"))
        assertEquals("😢 难过", append.binding.etMood.text.toString())
        save(append, "<p>接上</p>")
        // An append ends with its own toast, distinct from the edit toast checked further down.
        assertEquals("续写成功", ShadowToast.getTextOfLatestToast())
        val fragments = runBlocking { ApiRepository.getArticleDetail(theirs.id) }.data!!.fragments
        // Appending adds a second fragment after the first instead of changing it, and fragments
        // come back in writing order.
        assertEquals(listOf("<p>开头</p>", "<p>接上</p>"), fragments.map { it.content })
        // The appended fragment keeps the mood that was prefilled from next_mood.
        assertEquals("😢 难过", fragments[1].mood)

        // And for the creator: edit, prefilled with the article.
        val own = runBlocking {
            ApiRepository.createArticle(mapOf("type" to "life", "title" to "旧标题", "content" to "<p>旧</p>"))
        }.data!!
        // is_edit with draft_title and draft_content prefills the editor, which is checked before
        // anything is typed.
        val edit = open(intent("life").putExtra("article_id", own.id).putExtra("is_edit", true)
            .putExtra("draft_title", "旧标题").putExtra("draft_content", "<p>旧</p>"))
        assertEquals("<p>旧</p>", edit.editor.htmlContent)
        edit.binding.etDiaryTitle.setText("新标题")
        save(edit, "<p>旧</p><p>新</p>")
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast())
        val edited = runBlocking { ApiRepository.getArticleDetail(own.id) }.data!!
        assertEquals(listOf("新标题", "<p>旧</p><p>新</p>"), listOf(edited.title, edited.content))
        // An edit replaces the content in place: the article still has a single fragment.
        assertEquals(1, edited.fragmentCount)
    }

    @Test
    fun aMissingNameOrMoodAndDaysOutOfRangeStopTheSave() {
        TestServer.signIn()
        // The toast is read on each call, so every check sees the one left by the most recent
        // save.
        val toast = { ShadowToast.getTextOfLatestToast() }
        val challenge = open(intent("challenge"))
        // With no theme name, the save stops at the name check before the days are looked at.
        save(challenge, "<p>打卡</p>")
        assertEquals("请输入挑战主题名称", toast())
        challenge.binding.etChallengeThemeName.setText("健身")
        // An empty field, 0 and 366 all fail the 1~365 check; each value doubles as the assertion
        // message.
        for (days in listOf("", "0", "366")) {
            challenge.binding.etChallengeTargetDays.setText(days)
            save(challenge)
            assertEquals(days, "目标天数必须在 1~365 之间", toast())
        }
        // None of the refused saves reached the server.
        assertTrue(mine("challenge").isEmpty())
        challenge.binding.etChallengeTargetDays.setText("365")
        save(challenge)
        // 365, the top of the range, is accepted and the activity finishes.
        assertTrue(challenge.isFinishing)

        // A mood is needed for an emotion, and for love once its mood chain is on.
        val emotion = open(intent("emotion"))
        // An emotion saved with no mood is refused with the mood prompt.
        save(emotion, "<p>无心情</p>")
        assertEquals("请选择心情", toast())
        val love = open(intent("love"))
        // Turning on the love mood chain makes a mood required for love too.
        love.binding.switchLoveMoodChain.performClick()
        save(love, "<p>无心情</p>")
        assertEquals("请选择心情", toast())
        assertTrue(!emotion.isFinishing && !love.isFinishing)
        assertTrue(mine("emotion").isEmpty() && mine("love").isEmpty())
        // The one topic on the server is the one from the accepted save, holding its 365 days.
        assertEquals(365, runBlocking { ApiRepository.getChallengeMyTopics() }.data!!.list.single().targetDays)
    }
}
