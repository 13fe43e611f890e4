/*
 * Tests MainActivity's home tab against the test server. Its category pages list other users'
 * public articles, and a row or a header card starts the matching activity. The daily check-in
 * card records a sign-in. published writes articles as a fresh author by swapping the stored
 * token, and returns their ids in writing order. page digs the inner RecyclerView of one category
 * page out of the ViewPager2, and titles reads the tvTitle of each laid-out row.
 */
package com.vellevex.user.ui.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.article.ArticleDetailActivity
import com.vellevex.user.ui.fundiary.FunHubActivity
import com.vellevex.user.ui.love.LoveActivity
import com.vellevex.user.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    /** Public fun diaries by another user, written in this order. */
    private fun published(vararg articles: Pair<String, String>): List<Int> {
        val storage = StorageManager.getInstance()
        // The signed-in token is kept and put back afterwards, so the articles belong to another
        // user.
        val mine = storage.token
        // The nanoTime suffix keeps each author's name unique in the shared store.
        storage.token = TestServer.store.issueToken(TestServer.store.createUser("author" + System.nanoTime(), "secret1"))
        val ids = runBlocking {
            articles.map { (type, title) ->
                ApiRepository.createArticle(mapOf("category" to type, "title" to title, "content" to "<p>$title</p>", "visible_mode" to 1, "mood" to "开心")).data.id
            }
        }
        storage.token = mine
        return ids
    }

    private fun MainActivity.page(position: Int): RecyclerView {
        // ViewPager2's first child is its internal RecyclerView, which holds one view holder per
        // page.
        val pager = (findViewById<ViewPager2>(R.id.viewPager).getChildAt(0) as RecyclerView)
        // A page's holder exists only after the pager has bound it, so the wait polls until then.
        TestServer.waitUntil { pager.findViewHolderForAdapterPosition(position) != null }
        // Each page's item view is a group whose first child is the page's list.
        return (pager.findViewHolderForAdapterPosition(position)!!.itemView as ViewGroup).getChildAt(0) as RecyclerView
    }

    private fun RecyclerView.titles(): List<String> = (0 until childCount).mapNotNull {
        // mapNotNull skips rows without a tvTitle, so only article rows are counted.
        getChildAt(it).findViewById<TextView>(R.id.tvTitle)?.text?.toString()
    }

    @Test
    fun articlesByCategoryOpenTheHeaderEntriesLeadOnAndTheCheckInIsRecorded() {
        val me = TestServer.signIn()
        // Destructuring keeps only the first id, the life article's.
        val (lifeId) = published("life" to "生活一", "emotion" to "心情一")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val recommend = activity.page(0)
        // The recommend page lists newest first: 心情一 was written after 生活一.
        TestServer.waitUntil { recommend.titles() == listOf("心情一", "生活一") }
        // Tab 2 is the life page, as the check that follows shows.
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        val life = activity.page(2)
        TestServer.waitUntil { life.titles() == listOf("生活一") }
        life.getChildAt(0).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, detail.component!!.className)
        // The row click passes the article's id as article_id.
        assertEquals(lifeId, detail.getIntExtra("article_id", 0))

        // The emotion card opens FunHubActivity with type "emotion", and the love card opens
        // LoveActivity.
        activity.findViewById<View>(R.id.cardEmotion).performClick()
        val hub = shadowOf(activity).nextStartedActivity
        assertEquals(FunHubActivity::class.java.name, hub.component!!.className)
        assertEquals("emotion", hub.getStringExtra("type"))
        activity.findViewById<View>(R.id.cardLove).performClick()
        assertEquals(LoveActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        val signText = activity.findViewById<TextView>(R.id.tvSignText)
        // Before the check-in the card shows the unsigned text.
        assertEquals("今日签到", signText.text.toString())
        activity.findViewById<View>(R.id.cardSign).performClick()
        // After the check-in the text turns to the signed form with a streak of one day.
        TestServer.waitUntil { signText.text.toString() == "今日已签到 · 连续1天" }
        assertEquals("报到成功！", ShadowToast.getTextOfLatestToast())
        // The server's sign status, read as a map, now has signed set to true.
        assertEquals(true, runBlocking { ApiRepository.getSignStatus() }.data.let { (it as Map<*, *>)["signed"] })
        // The check-in also opens a dialog whose title repeats the signed text.
        val modal = ShadowDialog.getLatestDialog()
        assertEquals("今日已签到", modal.findViewById<TextView>(R.id.signTitle).text.toString())
    }
}
