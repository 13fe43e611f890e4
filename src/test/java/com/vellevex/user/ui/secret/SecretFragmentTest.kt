/*
 * Robolectric tests that drive the main screen's secret tab against the test server. Diaries are
 * created through ApiRepository first, the tab is opened, and each assertion polls with waitUntil
 * until the asynchronous loads reach the views. secretTab must run before anything that reads
 * main, since it sets that field, and both the started-activity checks and the view-model lookup
 * go through it. page() finds the list on the pager's current page, and titles() reads the rows
 * that list has on screen.
 */
package com.vellevex.user.ui.secret

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.TestServer.waitUntil
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.data.model.DiaryCreateParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.diary.DiaryDetailActivity
import com.vellevex.user.ui.login.LoginActivity
import com.vellevex.user.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.DiaryEndpoints
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SecretFragmentTest {

    /**
     * Creates a diary in the given category and returns the server's id for it, blocking the test
     * thread until the call returns. The day is zero-padded to two digits in the date field, so
     * day 3 becomes "03".
     */
    private fun diary(title: String, category: String, day: Int) = runBlocking {
        ApiRepository.createDiary(DiaryCreateParams(title, "<p>$title</p>", category, "", "2024-05-%02d".format(day),
            "08:00:00", "", "", "", "", "", "", 0, 0, 4, "", "")).data.id
    }

    /**
     * Set only by secretTab(). Because it is lateinit, reading it before that call throws.
     */
    private lateinit var main: MainActivity

    /** The secret tab's view, opened from the main screen's tab bar. */
    private fun secretTab(): View {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tabSecret).performClick()
        // Runs the posted main-looper work so the tab's fragment transaction has committed before
        // the fragments are searched. single() throws if there is no SecretFragment or more than
        // one.
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.fragments.single { it is SecretFragment }.requireView()
    }

    /** The diary list of the pager's current page. */
    private fun View.page(): RecyclerView {
        val pager = findViewById<ViewPager2>(R.id.viewPager)
        // A depth-first search that returns the view itself if it is a RecyclerView, otherwise the
        // first RecyclerView found among its descendants.
        fun list(v: View): RecyclerView? = v as? RecyclerView ?: (v as? ViewGroup)?.let { g ->
            (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }
        // The first child of ViewPager2 is its internal RecyclerView of pages. The holder for the
        // current item is null until that page is laid out, so the !! throws, which is why callers
        // wrap page() in runCatching.
        val pages = pager.getChildAt(0) as RecyclerView
        return list(pages.findViewHolderForAdapterPosition(pager.currentItem)!!.itemView)!!
    }

    /**
     * Reads only the attached children, so rows scrolled out of view are not counted. Rows without
     * a tvTitle are skipped.
     */
    private fun RecyclerView.titles() = (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(R.id.tvTitle)?.text?.toString() }

    @Test
    fun tabsAreThePrivateCategoriesWithTheirPagedDiariesOpenedAndDeleted() {
        val user = TestServer.signIn()
        (1..16).forEach { diary("日常$it", "private_1", it) }
        val memo = diary("备忘", "private_2", 1)
        val tab = secretTab()
        val tabs = tab.findViewById<TabLayout>(R.id.tabLayout)
        // Sixteen diaries fill a first page of 15, leaving one still to load. runCatching turns
        // the throw page() makes before the pager has laid out into false.
        waitUntil { tabs.tabCount == 4 && runCatching { tab.page().adapter!!.itemCount == 15 }.getOrDefault(false) }
        assertEquals(listOf("日常记", "备忘记", "工作记", "旅行记"),
            (0 until 4).map { (tabs.getTabAt(it)!!.customView as TextView).text.toString() })
        // The diary created last, with the highest day, is listed first.
        assertEquals("日常16", tab.page().titles().first())
        // Scrolling far past the end triggers the next page load. The item count then goes from 15
        // to 17.
        tab.page().scrollBy(0, 100_000)
        waitUntil { tab.page().adapter!!.itemCount == 17 }

        // The second tab holds private_2, which contains only the memo.
        tabs.getTabAt(1)!!.select()
        waitUntil { runCatching { tab.page().titles() == listOf("备忘") }.getOrDefault(false) }
        val row = tab.page().getChildAt(0)
        row.performClick()
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(DiaryDetailActivity::class.java.name, detail.component!!.className)
        // getIntExtra falls back to 0, so a missing extra fails this equality rather than passing.
        assertEquals(memo, detail.getIntExtra("diary_id", 0))

        row.performLongClick()
        tab.findViewById<View>(R.id.btnDeleteConfirm).performClick()
        // Advances the main looper's clock by 300 ms so delayed main-thread work after the confirm
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        waitUntil { ShadowToast.getTextOfLatestToast() == "删除成功" && tab.page().titles().isEmpty() }
        // A deleted diary stays in the store with status 0. single() would throw if the record had
        // been removed.
        assertEquals(0, DiaryEndpoints.allOf(TestServer.store, user).single { it["id"] == memo }["status"])
    }

    @Test
    fun diariesMovedToAPageNotYetShownAppearOnIt() {
        TestServer.signIn()
        val tab = secretTab()
        val tabs = tab.findViewById<TabLayout>(R.id.tabLayout)
        waitUntil { tabs.tabCount == 4 }
        // Created after the tabs have loaded, so private_4's page has never shown this diary.
        diary("旅行", "private_4", 1)
        // What the category screen sends after a delete moved diaries into 旅行记.
        EventBus.emit(EventId.CATEGORY_CHANGED, """{"mergedToKey":"private_4"}""")
        // The fragment is used as the owner, so the wait below reads the category's list from the
        // view model before that tab is ever selected.
        val vm = ViewModelProvider(main.supportFragmentManager.fragments.single { it is SecretFragment })[SecretViewModel::class.java]
        waitUntil { vm.getDiaryList("private_4").value?.size == 1 }
        tabs.getTabAt(3)!!.select()
        waitUntil { runCatching { tab.page().titles() == listOf("旅行") }.getOrDefault(false) }
    }

    @Test
    fun aLoggedOutUserSeesTheLoginPrompt() {
        // Storage is set up with no sign-in, so the tab has no user.
        TestServer.initStorage()
        val tab = secretTab()
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.layoutLoginPrompt).visibility)
        assertEquals(View.GONE, tab.findViewById<View>(R.id.viewPager).visibility)
        tab.findViewById<View>(R.id.lin_Login).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
