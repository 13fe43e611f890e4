/*
 * Robolectric tests of the "my autobiographies" screen and its three lists: created, participated
 * and diary. Each test seeds the stub server through ApiRepository and then opens the activity
 * with no extras. It finds the rows that are laid out through the row helper, which tells the
 * lists apart by the adapter's type. The paging test uses reflection to reach private fields of
 * the activity and of its page controller.
 */
package com.vellevex.user.ui.autobiography

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.TestServer.waitUntil
import com.vellevex.user.data.model.ArticleAppendParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.autobiography.AutobiographyTesting.all
import com.vellevex.user.ui.autobiography.AutobiographyTesting.row
import com.vellevex.user.ui.autobiography.AutobiographyTesting.seed
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyAutobiographyActivityTest {

    @Test
    fun createdParticipatedAndDiaryListsComeFromTheServer() {
        // The nickname is set on the returned User, so the other author's rows show "老王".
        TestServer.signIn().nickname = "老王"
        val theirs = runBlocking {
            // This autobiography belongs to the first user and is seeded with visible_mode 1.
            ApiRepository.createAutobiography(mapOf("generated_content" to "<p>他的故事</p>", "title" to "他的自传", "visible_mode" to 1))
        }.data!!.articleId
        // Signing in again switches the session to a new user; the seeds below are owned by that
        // user.
        TestServer.signIn()
        seed("我的自传")
        // Appending a section to the first user's autobiography makes the current user a
        // participant in it.
        runBlocking { ApiRepository.appendArticle(ArticleAppendParams(theirs, "", "<p>我也写一段</p>", "", "", "")) }

        // MyFragment opens it with no extras.
        val a = Robolectric.buildActivity(MyAutobiographyActivity::class.java).setup().get()
        val root = a.window.decorView
        // Builds a matcher that picks lists by adapter class and by type, whatever the current
        // tab.
        fun list(type: String): (RecyclerView.Adapter<*>?) -> Boolean =
            { it is AutobiographyListAdapter && it.type == type }
        row(root, "我的自传", list("autobiography"))
        a.findViewById<View>(R.id.btnParticipated).performClick()
        // The participated list shows the other user's autobiography with its author's nickname.
        assertEquals("老王", row(root, "他的自传", list("autobiography")).findViewById<TextView>(R.id.tvNickname).text.toString())
        // Once participated is chosen, no autobiography list still holds the user's own title, so
        // created rows are not mixed in.
        assertTrue(root.all(RecyclerView::class.java).mapNotNull { it.adapter as? AutobiographyListAdapter }
            .filter { it.type == "autobiography" }.all { ad -> ad.items.none { it.title == "我的自传" } })
        a.findViewById<View>(R.id.tabDiary).performClick()
        // The diary tab also lists the title of the seeded autobiography.
        row(root, "我的自传", list("diary"))
    }

    @Test
    fun anEmptyLaterPageKeepsTheRows() {
        TestServer.signIn()
        (1..15).forEach { seed("自传$it") }
        val a = Robolectric.buildActivity(MyAutobiographyActivity::class.java).setup().get()
        // Waits until the row for the fifteenth seed is laid out, which means the first page has
        // loaded.
        row(a.window.decorView, "自传15") { it is AutobiographyListAdapter && it.type == "autobiography" }
        // The fields read here are private, so reflection reaches the pager adapter, then its
        // autobiography page, then that page's hasMore flag.
        val pages = MyAutobiographyActivity::class.java.getDeclaredField("pagerAdapter").apply { isAccessible = true }.get(a)
        val list = pages.javaClass.getDeclaredField("autobiographyFragment").apply { isAccessible = true }
            .get(pages) as MyAutobiographyActivity.ListPageController
        val hasMore = list.javaClass.getDeclaredField("hasMore").apply { isAccessible = true }
        // Scrolling far past the end makes the list ask for a later page, and for 15 items that
        // page comes back empty.
        list.recyclerView.scrollBy(0, 100_000)
        // hasMore turns false once the empty page has been handled.
        waitUntil { !hasMore.getBoolean(list) }
        // The empty page keeps the 15 rows already loaded and leaves the empty view hidden.
        assertEquals(15, list.adapter!!.itemCount)
        assertEquals(View.GONE, list.emptyView.visibility)
    }
}
