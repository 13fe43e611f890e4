/*
 * Runs the challenge-theme entries screen against the test server with one theme of sixteen
 * entries. It opens the screen as the home list does, checks the first page and the next page,
 * opens an entry, deletes one, and opens the editor. Each step depends on the list state the step
 * before it left.
 */
package com.vellevex.user.ui.challenge

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.data.model.ChallengeItem
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.article.ArticleDetailActivity
import com.vellevex.user.ui.fundiary.FunEditActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChallengeThemeActivityTest {

    @Test
    fun entriesPageOpenDeleteAndWrite() {
        TestServer.signIn()
        // The first create call carries the theme title and mode and returns a challengeId. The
        // fifteen later calls pass that id, so all sixteen entries share one theme. ids keeps
        // creation order, so ids[0] is the oldest and ids.last() the newest.
        val (ids, themeId) = runBlocking {
            val first = ApiRepository.createChallenge(mapOf("type" to "challenge", "content" to "第1天",
                "title" to "t1", "challenge_title" to "早起", "duration_mode" to 2, "visible_mode" to "1")).data
            listOf(first.id) + (2..16).map {
                ApiRepository.createChallenge(mapOf("type" to "challenge", "content" to "第${it}天",
                    "title" to "t$it", "challenge_id" to first.challengeId, "visible_mode" to "1")).data.id
            } to first.challengeId
        }
        // As the home list opens it: the theme id as a String, and its title.
        val intent = Intent(RuntimeEnvironment.getApplication(), ChallengeThemeActivity::class.java)
            .putExtra("challenge_id", themeId.toString()).putExtra("challenge_title", "早起")
        val activity = Robolectric.buildActivity(ChallengeThemeActivity::class.java, intent).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The first load stops at fifteen of the sixteen entries, newest first. That is why the
        // expected list is ids reversed and cut to fifteen.
        TestServer.waitUntil { rv.adapter!!.itemCount == 15 }
        @Suppress("UNCHECKED_CAST")
        fun items() = (rv.adapter as ChallengeThemeActivity.ChallengeThemeAdapter).currentList as List<ChallengeItem>
        assertEquals(ids.reversed().take(15), items().map { it.id })

        // Scrolling far past the end loads the next page, which appends the one remaining, oldest
        // entry.
        rv.scrollBy(0, 100_000)
        TestServer.waitUntil { rv.adapter!!.itemCount == 16 }
        assertEquals(ids[0], items().last().id)

        rv.scrollToPosition(0)
        // After the big scroll, row 0 has to be laid out again before
        // findViewHolderForAdapterPosition can return it. Idling the main looper lets that layout
        // pass run.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, detail.component!!.className)
        // Row 0 is the newest entry, so the detail screen receives ids.last().
        assertEquals(ids.last(), detail.getIntExtra("article_id", 0))
        assertEquals("challenge", detail.getStringExtra("fun_type"))

        rv.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.deleteOverlay).visibility)
        activity.findViewById<View>(R.id.btnDelete).performClick()
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == "已移入回收站" && rv.adapter!!.itemCount == 15 }
        assertFalse(items().any { it.id == ids.last() })
        // Asking the server directly, with a page size of 50, shows the delete was not only local:
        // sixteen minus one leaves fifteen.
        assertEquals(15, runBlocking { ApiRepository.getChallengeListWithTheme(themeId, 1, 50) }.data.list.size)

        activity.findViewById<View>(R.id.btnAdd).performClick()
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(FunEditActivity::class.java.name, edit.component!!.className)
        assertEquals("challenge", edit.getStringExtra("type"))
        // The theme id went in as a String extra but reaches the editor as an Int extra.
        assertEquals(themeId, edit.getIntExtra("challenge_id", 0))
        assertEquals("早起", edit.getStringExtra("challenge_title"))
    }
}
