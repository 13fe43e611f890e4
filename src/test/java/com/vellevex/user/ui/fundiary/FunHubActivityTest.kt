/*
 * Tests FunHubActivity's per-type pages against the test server: lists split by scope, long-press
 * deletion into the trash, the challenge reminder dots and opening a theme. open launches the
 * activity with a "type" extra, as its start helper does. rows forces a RecyclerView through
 * measure and layout so its rows exist as children that can be clicked. Data is seeded through
 * ApiRepository, sometimes as another user by swapping the stored token. The tests then wait on
 * the page controllers' isLoading flags before reading their adapters.
 */
package com.vellevex.user.ui.fundiary

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.ApproveFragmentParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.challenge.ChallengeThemeActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FunHubActivityTest {

    private fun open(type: String): FunHubActivity {
        // As FunHubActivity.start(context, type) opens it.
        val intent = Intent(RuntimeEnvironment.getApplication(), FunHubActivity::class.java).putExtra("type", type)
        return Robolectric.buildActivity(FunHubActivity::class.java, intent).setup().get()
    }

    /** The rows of a list, laid out. */
    private fun rows(rv: RecyclerView): List<View> {
        // An exact 1000 by 4000 measure and layout makes the RecyclerView bind its rows; otherwise
        // childCount could stay 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 4000)
        // Only laid-out children are returned, which here covers the few items each test creates.
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    @Test
    fun emotionScopesListAndACardIsDeleted() {
        // The nanoTime suffix keeps this user's name unique in the shared store.
        val stranger = TestServer.store.createUser("s" + System.nanoTime(), "secret1")
        TestServer.signIn()
        val storage = StorageManager.getInstance()
        val myToken = storage.token
        storage.token = TestServer.store.issueToken(stranger)
        // The stranger's emotion, with visible_mode 1, is the one expected in scope 0.
        runBlocking { ApiRepository.createEmotion(mapOf("type" to "emotion", "title" to "路人", "content" to "<p>雨</p>", "mood" to "😢 难过", "visible_mode" to 1)) }
        storage.token = myToken
        // The user's own emotion, with visible_mode 4, is the one expected only in scope 2.
        val mine = runBlocking { ApiRepository.createEmotion(mapOf("type" to "emotion", "title" to "我的", "content" to "<p>晴</p>", "mood" to "😊 开心", "visible_mode" to 4)) }.data!!

        val activity = open("emotion")
        // A page's controller exists only once the pager has created it, so the nullable cast lets
        // the waits poll for it.
        val c = { i: Int -> activity.pagerAdapter.controllers[i] as FunHubActivity.FeatureScopeController? }
        // Waits until pages 0 to 2 all exist and have finished loading.
        TestServer.waitUntil { (0..2).all { c(it) != null && !c(it)!!.isLoading } }
        // Scope 0 lists the stranger's article, scope 1 stays empty, and scope 2 lists the user's
        // own.
        assertEquals(listOf("路人"), c(0)!!.adapter!!.currentList.map { it.title })
        assertEquals(View.VISIBLE, c(1)!!.emptyView.visibility)
        assertEquals(listOf("我的"), c(2)!!.adapter!!.currentList.map { it.title })

        // Switching to the my tab first makes page 2 the shown one before its row is long-pressed.
        activity.findViewById<View>(R.id.tabMy).performClick()
        // The long-press marks the card for deletion, and btnDelete then acts on it.
        rows(c(2)!!.rv)[0].performLongClick()
        activity.findViewById<View>(R.id.btnDelete).performClick()
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == "删除成功" }
        // The list empties only after the success toast, so the row goes once the server has
        // deleted it.
        TestServer.waitUntil { c(2)!!.adapter!!.itemCount == 0 }
        val trash = runBlocking { ApiRepository.getArticleTrashList() }.data!!.list
        // The deleted article goes to the trash under its own id.
        assertEquals(listOf(mine.id), trash.map { it.id })
    }

    @Test
    fun challengeReminderShowsAThemeIsDeletedAndOneOpens() {
        val me = TestServer.signIn()
        // Each entry creates a challenge with duration_mode 2 and no target days, giving one theme
        // per title.
        fun entry(theme: String) = runBlocking {
            ApiRepository.createChallenge(mapOf("type" to "challenge", "content" to "<p>打卡</p>",
                "challenge_title" to theme, "duration_mode" to 2, "visible_mode" to 1))
        }.data!!
        val reading = entry("读书")
        val idle = entry("冥想")
        // Its only entry goes to the trash: the theme goes on without an entry today.
        runBlocking { ApiRepository.deleteArticleFragment(ApproveFragmentParams(idle.firstFragmentId, "delete")) }

        val activity = open("challenge")
        // remindThemeIds holds just the theme without an entry today, so the reminder names 冥想
        // alone.
        TestServer.waitUntil { activity.remindThemeIds == listOf(idle.challengeId) }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.dotMyReminder).visibility)
        val pages = activity.pagerAdapter
        val square = { pages.controllers[0] as FunHubActivity.ChallengeScopeController? }
        // The square list and the diary list load separately, so the wait covers both.
        TestServer.waitUntil { square()?.isLoading == false && pages.challengeDiaryController?.isLoading == false }
        // Only 读书 shows in both lists, since 冥想's only entry is in the trash.
        assertEquals(listOf("读书"), square()!!.adapter!!.currentList.map { it.challengeTitle })
        assertEquals(listOf("读书"), pages.challengeDiaryController!!.adapter!!.currentList.map { it.challengeTitle })

        activity.findViewById<View>(R.id.tabMy).performClick()
        activity.findViewById<View>(R.id.btnTheme).performClick()
        // The theme controller is created by the btnTheme click, so it is read after that click.
        val themes = pages.challengeThemeController!!
        TestServer.waitUntil { themes.adapter!!.itemCount == 2 && !themes.isLoading }
        // The theme list's reminder dot shows while 冥想 still lacks an entry.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.dotThemeReminder).visibility)
        // Theme cards show their title behind a 🎯 prefix, so the card is matched by that text.
        val card = rows(themes.rv).single { it.findViewById<android.widget.TextView>(R.id.tvThemeTitle).text == "🎯 冥想" }
        card.performLongClick()
        activity.findViewById<View>(R.id.btnThemeDelete).performClick()
        // Deleting the theme removes it from the list, and once no theme lacks an entry the
        // reminder set empties and the my-tab dot hides.
        TestServer.waitUntil { themes.adapter!!.currentList.map { it.title } == listOf("读书") }
        TestServer.waitUntil { activity.remindThemeIds.isEmpty() }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.dotMyReminder).visibility)
        assertEquals(listOf("读书"), runBlocking { ApiRepository.getChallengeMyTopics() }.data!!.list.map { it.title })

        // One card remains, and tapping it starts ChallengeThemeActivity.
        rows(themes.rv).single().performClick()
        val theme = shadowOf(activity).nextStartedActivity
        assertEquals(ChallengeThemeActivity::class.java.name, theme.component!!.className)
        // challenge_id and challenge_title travel as string extras, and creator_id as an int equal
        // to the signed-in user's id.
        assertEquals(listOf(reading.challengeId.toString(), "读书"), listOf(theme.getStringExtra("challenge_id"), theme.getStringExtra("challenge_title")))
        assertEquals(me.id, theme.getIntExtra("creator_id", 0))
    }
}
