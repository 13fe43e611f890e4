/*
 * Tests FunIndexActivity's tabbed list of the user's fun diaries: the emotion tab, the created and
 * participated filters on the challenge tab, opening an item, and long-press deletion into the
 * trash. challenge creates a challenge as whichever user the stored token belongs to, so tests
 * swap the token to seed another user's data. rows lays a list out so its rows can be clicked, and
 * tap sends a real down-up touch pair. Every check waits on the page controllers, which fill in
 * from the server after the activity opens.
 */
package com.vellevex.user.ui.fundiary

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.ArticleAppendParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.article.ArticleDetailActivity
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
class FunIndexActivityTest {

    /**
     * Creates one challenge titled the same as article and theme, with duration_mode 1 and 7
     * target days; visible is passed on as visible_mode.
     */
    private fun challenge(title: String, visible: Int) = runBlocking {
        ApiRepository.createChallenge(mapOf("type" to "challenge", "title" to title, "content" to "<p>第一天</p>",
            "challenge_title" to title, "duration_mode" to 1, "target_days" to 7, "visible_mode" to visible))
    }.data!!

    /** The rows of a list, laid out. */
    private fun rows(rv: RecyclerView): List<View> {
        // An exact 1000 by 4000 measure and layout makes the RecyclerView bind its rows, so
        // childCount counts them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** A tap as the finger gives it (the modal's buttons act on the touch, after their animation). */
    private fun tap(view: View) {
        // Both events share the down time t, and the up comes 50 ms later, so the view receives a
        // whole press and release.
        val t = SystemClock.uptimeMillis()
        // The point (1, 1) sits in the view's top-left corner, inside its bounds.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    @Test
    fun listsCreatedAndParticipatedOpensAnItemAndDeletesOne() {
        val other = TestServer.store.createUser("o" + System.nanoTime(), "secret1")
        TestServer.signIn()
        val storage = StorageManager.getInstance()
        val myToken = storage.token
        storage.token = TestServer.store.issueToken(other)
        // The other user's challenge 早起, with visible_mode 1, which the user will join below.
        val theirs = challenge("早起", 1)
        storage.token = myToken
        // Appending to 早起 as the signed-in user makes them a participant in a challenge they did
        // not create.
        runBlocking { ApiRepository.appendArticle(ArticleAppendParams(theirs.id, "", "<p>一起</p>", "", "", "")) }
        // The user's own challenge 跑步, the only one expected under the created filter.
        val mine = challenge("跑步", 4)
        // An emotion, so the emotion tab has exactly one item to wait for.
        runBlocking { ApiRepository.createEmotion(mapOf("type" to "emotion", "title" to "心情", "content" to "<p>晴</p>", "mood" to "😊 开心")) }

        // MyFragment opens it with no extras.
        val activity = Robolectric.buildActivity(FunIndexActivity::class.java).setup().get()
        val pages = activity.pagerAdapter
        // Opened with no extras, the activity starts on the emotion tab, whose list is waited for
        // first.
        TestServer.waitUntil { pages.emotionController?.adapter?.itemCount == 1 }
        activity.findViewById<View>(R.id.tabChallenge).performClick()
        val list = { pages.challengeController!!.adapter!!.currentList.map { it.title } }
        // The created filter lists only the user's own challenge.
        TestServer.waitUntil { list() == listOf("跑步") }
        activity.findViewById<View>(R.id.btnParticipated).performClick()
        // The participated filter lists only the challenge joined by appending.
        TestServer.waitUntil { list() == listOf("早起") }

        rows(pages.challengeController!!.recyclerView)[0].performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, opened.component!!.className)
        // The row's click opens the article's detail screen with its id as article_id.
        assertEquals(theirs.id, opened.getIntExtra("article_id", 0))

        activity.findViewById<View>(R.id.btnCreated).performClick()
        TestServer.waitUntil { list() == listOf("跑步") }
        rows(pages.challengeController!!.recyclerView)[0].performLongClick()
        // The long-press shows the delete overlay before the button is tapped.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.deleteOverlay).visibility)
        // The overlay's button reacts to touch events after its animation, so it gets a real tap,
        // not performClick.
        tap(activity.findViewById(R.id.btnDelete))
        // Waits for both the trash toast and the emptied list, since the list changes only after
        // the server call.
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == "已移入回收站" && list().isEmpty() }
        assertEquals(View.VISIBLE, pages.challengeController!!.emptyView.visibility)
        // The trash holds exactly the deleted challenge.
        assertEquals(listOf(mine.id), runBlocking { ApiRepository.getArticleTrashList() }.data!!.list.map { it.id })
    }

    @Test
    fun opensOnTheTabItIsStartedFor() {
        TestServer.signIn()
        challenge("跑步", 4)
        // As FunIndexActivity.start(context, "challenge") opens it.
        val intent = Intent(RuntimeEnvironment.getApplication(), FunIndexActivity::class.java).putExtra("type", "challenge")
        val activity = Robolectric.buildActivity(FunIndexActivity::class.java, intent).setup().get()
        // A "challenge" type opens the pager on page 2.
        assertEquals(2, activity.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        val pages = activity.pagerAdapter
        TestServer.waitUntil { pages.challengeController?.adapter?.currentList?.map { it.title } == listOf("跑步") }
    }
}
