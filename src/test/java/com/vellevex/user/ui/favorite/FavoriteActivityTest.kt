/*
 * Tests the favourites list against the test server. favourited() swaps the stored token to a
 * fresh author to create public articles, then swaps back and favourites them as the signed-in
 * user. The first test checks paging at fifteen, the total count, and that unfavouriting goes
 * through a confirm overlay and reaches the server. The second checks that a tap by a non-VIP user
 * shows the VIP guide instead of opening the article. After the user becomes VIP and stored info
 * is refreshed, a tap opens the detail with the article id.
 */
package com.vellevex.user.ui.favorite

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.common.network.HttpManager
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.FavoriteParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.article.ArticleDetailActivity
import com.vellevex.user.ui.vip.VipManageActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FavoriteActivityTest {

    /** Public articles by another user, which the signed-in user then favourites in this order. */
    private fun favourited(vararg titles: String): List<Int> {
        val storage = StorageManager.getInstance()
        // The repository uses whatever token is stored, so the user's own token is kept and
        // restored after the author's articles exist.
        val mine = storage.token
        // System.nanoTime() keeps the author name unique across calls.
        storage.token = TestServer.store.issueToken(TestServer.store.createUser("author" + System.nanoTime(), "secret1"))
        val ids = runBlocking {
            titles.map { ApiRepository.createArticle(mapOf("category" to "life", "title" to it, "content" to "<p>$it</p>", "visible_mode" to 1)).data.id }
        }
        storage.token = mine
        // Favourites are made in title order, so the last id is the most recent favourite.
        runBlocking { ids.forEach { assertTrue(ApiRepository.favoriteArticle(FavoriteParams(it)).data.favorited) } }
        return ids
    }

    private fun isFavourited(id: Int) = runBlocking { ApiRepository.isArticleFavorited(id) }.data.favorited

    private fun open() = Robolectric.buildActivity(FavoriteActivity::class.java).setup().get()

    private fun FavoriteActivity.list() = findViewById<RecyclerView>(R.id.recyclerView)

    private fun FavoriteActivity.row(position: Int): View {
        // A row's view holder exists only after layout, which may follow an async load or a
        // scroll.
        TestServer.waitUntil { list().findViewHolderForAdapterPosition(position) != null }
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    @Test
    fun favouritesArePagedAndUnfavouritingAfterConfirmRemovesOnTheServer() {
        TestServer.signIn()
        val ids = favourited(*Array(16) { "收藏${it + 1}" })
        val activity = open()
        TestServer.waitUntil { activity.list().adapter!!.itemCount == 15 }
        // The total counts all sixteen, although only fifteen are loaded.
        assertEquals("共 16 篇收藏", activity.findViewById<TextView>(R.id.tvTotalCount).text.toString())
        // The most recent favourite, 收藏16, is listed first.
        assertEquals("收藏16", activity.row(0).findViewById<TextView>(R.id.tvTitle).text.toString())
        activity.list().scrollBy(0, 100_000)
        TestServer.waitUntil { activity.list().adapter!!.itemCount == 16 }
        // Returning to the top lays row 0 out again for the long press.
        activity.list().scrollToPosition(0)

        val overlay = activity.findViewById<View>(R.id.unfavoriteOverlay)
        activity.row(0).performLongClick()
        assertEquals(View.VISIBLE, overlay.visibility)
        assertEquals("确定取消收藏「收藏16」吗？", activity.findViewById<TextView>(R.id.tvUnfavoriteMessage).text.toString())
        activity.findViewById<View>(R.id.btnCancelUnfavorite).performClick()
        settle()
        assertEquals(View.GONE, overlay.visibility)
        // Cancelling leaves the favourite in place on the server.
        assertTrue(isFavourited(ids.last()))

        activity.row(0).performLongClick()
        activity.findViewById<View>(R.id.btnConfirmUnfavorite).performClick()
        TestServer.waitUntil { !isFavourited(ids.last()) && activity.list().adapter!!.itemCount == 15 }
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast())
        assertEquals("共 15 篇收藏", activity.findViewById<TextView>(R.id.tvTotalCount).text.toString())
        // After the removal, the first row is the next most recent favourite.
        assertEquals("收藏15", activity.row(0).findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun onlyVipUsersOpenAFavouriteOthersGetTheVipPrompt() {
        val me = TestServer.signIn()
        val (id) = favourited("会员文章")
        val activity = open()
        activity.row(0).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.vipGuideOverlay).visibility)
        // The tap started no activity.
        assertNull(shadowOf(activity).nextStartedActivity)
        activity.findViewById<View>(R.id.btnOpenVip).performClick()
        assertEquals(VipManageActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        settle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.vipGuideOverlay).visibility)

        TestServer.store.setVip(me, 30)
        // The VIP check reads stored user info, so that info is refreshed from the server after
        // the change.
        StorageManager.getInstance().userInfo = HttpManager.gson.toJson(runBlocking { ApiRepository.getCurrentUserInfo() }.data)
        // A new instance reads the refreshed info at setup.
        val vip = open()
        vip.row(0).performClick()
        assertFalse(vip.findViewById<View>(R.id.vipGuideOverlay).visibility == View.VISIBLE)
        val detail = shadowOf(vip).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(id, detail.getIntExtra("article_id", 0))
    }
}
