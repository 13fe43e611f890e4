/*
 * Opens MainActivity, switches to the my tab and checks MyFragment's view. For a signed-in user it
 * checks the profile texts, counts and VIP state loaded from the server, and the screen each entry
 * starts. entries pairs fixed ids with their target screens. It then appends the clickable
 * children of layoutSettings in layout order, zipped with five more screens. opens clicks a view
 * and reads the intent the main screen started. The same list is reused signed out, where every
 * entry must lead to LoginActivity.
 */
package com.vellevex.user.ui.my

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.TestServer.waitUntil
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.autobiography.AutobiographySettingsActivity
import com.vellevex.user.ui.autobiography.MyAutobiographyActivity
import com.vellevex.user.ui.buddy.BuddyActivity
import com.vellevex.user.ui.calendar.CalendarActivity
import com.vellevex.user.ui.category.CategoryActivity
import com.vellevex.user.ui.favorite.FavoriteActivity
import com.vellevex.user.ui.fundiary.FunIndexActivity
import com.vellevex.user.ui.invite.InviteActivity
import com.vellevex.user.ui.login.LoginActivity
import com.vellevex.user.ui.main.MainActivity
import com.vellevex.user.ui.offline.OfflineActivity
import com.vellevex.user.ui.productmanager.ProductManagerActivity
import com.vellevex.user.ui.profile.ProfileActivity
import com.vellevex.user.ui.search.SearchActivity
import com.vellevex.user.ui.settings.SettingsActivity
import com.vellevex.user.ui.trash.TrashActivity
import com.vellevex.user.ui.vip.VipManageActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.PartnerEndpoints

@RunWith(RobolectricTestRunner::class)
class MyFragmentTest {

    /**
     * Set by myTab, so opens works only after myTab has run in the test.
     */
    private lateinit var main: MainActivity

    /** The my tab's view, opened from the main screen's tab bar. */
    private fun myTab(): View {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tabMy).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.fragments.single { it is MyFragment }.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Each entry of the tab, with the screen it opens when signed in. */
    private fun View.entries(): List<Pair<View, Class<*>>> {
        // Only clickable children count, in layout order; zip stops at the shorter list, so a
        // changed row count shows up in the size check of 15.
        val rows = findViewById<ViewGroup>(R.id.layoutSettings).let { s -> (0 until s.childCount).map(s::getChildAt) }
            .filter { it.isClickable }
        return listOf(
            R.id.layoutUserInfo to ProfileActivity::class.java, R.id.layoutBuddy to BuddyActivity::class.java,
            R.id.layoutAutobiography to MyAutobiographyActivity::class.java, R.id.layoutFun to FunIndexActivity::class.java,
            R.id.layoutVipHeader to VipManageActivity::class.java,
            R.id.layoutAutoSettings to AutobiographySettingsActivity::class.java,
            R.id.layoutCategory to CategoryActivity::class.java, R.id.layoutFavorite to FavoriteActivity::class.java,
            R.id.layoutDraft to OfflineActivity::class.java, R.id.layoutProductManager to ProductManagerActivity::class.java,
        ).map { (id, screen) -> findViewById<View>(id) to screen } + rows.zip(listOf(SearchActivity::class.java,
            CalendarActivity::class.java, TrashActivity::class.java, InviteActivity::class.java, SettingsActivity::class.java))
    }

    private fun View.opens(): String {
        performClick()
        // nextStartedActivity takes the oldest queued intent, so each call sees its own click's
        // intent; if nothing started, the !! fails.
        return shadowOf(main).nextStartedActivity.component!!.className
    }

    @Test
    fun showsTheUserCountsAndVipFromTheServerAndEachEntryOpensItsScreen() {
        val user = TestServer.signIn()
        val store = TestServer.store
        // 30 VIP days, one partner and three articles: the life and love ones make the fun count 2
        // and the autobiography one the auto count 1.
        store.setVip(user, 30)
        PartnerEndpoints.makePartners(store, user, store.createUser("buddy", "secret1"))
        runBlocking {
            listOf("autobiography", "life", "love").forEach {
                ApiRepository.createArticle(mapOf("category" to it, "title" to it, "content" to "<p>$it</p>"))
            }
        }
        val tab = myTab()
        // The fun count arrives from the server after the tab is shown, so the test waits on it
        // before reading the rest.
        waitUntil { tab.text(R.id.tvFunCount) == "2" }
        assertEquals(listOf(user.name, "ID: ${user.uid}", "VIP会员", "1", "1", "剩余 30 天"),
            listOf(R.id.tvNickname, R.id.tvUserId, R.id.tvVipBadge, R.id.tvBuddyCount, R.id.tvAutoCount, R.id.tvVipSubtitle)
                .map { tab.text(it) })

        val entries = tab.entries()
        // Ten fixed entries plus five settings rows.
        assertEquals(15, entries.size)
        entries.forEach { (view, screen) -> assertEquals(screen.name, view.opens()) }
    }

    @Test
    fun aLoggedOutUserIsSentToLoginFromEveryEntry() {
        // Storage is initialised without signing in, so the tab shows the signed-out state.
        TestServer.initStorage()
        val tab = myTab()
        assertEquals("未登录", tab.text(R.id.tvNickname))
        assertEquals(View.GONE, tab.findViewById<View>(R.id.layoutUserDetail).visibility)
        tab.entries().forEach { (view, _) -> assertEquals(LoginActivity::class.java.name, view.opens()) }
    }
}
