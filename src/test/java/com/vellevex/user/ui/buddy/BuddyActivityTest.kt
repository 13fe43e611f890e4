/*
 * Robolectric tests of the buddy list and the buddy search screens. Each test seeds users and
 * relations in the stub server's store, signs in and reaches each screen the way the app does: the
 * my tab opens the buddies screen, and its add button opens search. The intent of each started
 * activity is taken from the shadow and used to build the next activity. The views are read
 * through view binding on the content root. The asUser helper swaps the stored token so that calls
 * can run as another user and then restores it.
 */
package com.vellevex.user.ui.buddy

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.PartnerApplyParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityBuddyBinding
import com.vellevex.user.databinding.ActivityBuddySearchBinding
import com.vellevex.user.databinding.ItemBuddySearchResultBinding
import com.vellevex.user.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.PartnerEndpoints
import stubserver.User
import kotlinx.coroutines.runBlocking
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class BuddyActivityTest {

    /**
     * A getter, so each read sees TestServer's store as it is at that moment.
     */
    private val store get() = TestServer.store

    /**
     * The uid gets a nanoTime suffix, so every call makes a new user; the password is fixed.
     */
    private fun user(nickname: String): User =
        store.createUser("u" + System.nanoTime(), "secret1").apply { this.nickname = nickname }

    /**
     * The first child of the content frame is the inflated layout root, which the binding classes
     * bind to.
     */
    private fun root(a: Activity) = a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The buddies screen as the my tab's buddy row opens it. */
    private fun openBuddies(): ActivityBuddyBinding {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tabMy).performClick()
        // Runs the looper so the my tab's fragment is shown before its buddy row is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.layoutBuddy).performClick()
        // The click only records the start of an activity, so the next started intent is checked
        // and then used to build BuddyActivity.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(BuddyActivity::class.java.name, intent.component!!.className)
        return ActivityBuddyBinding.bind(root(Robolectric.buildActivity(BuddyActivity::class.java, intent).setup().get()))
    }

    /** The search screen as the buddies screen's add button opens it, searched for [keyword]. */
    private fun search(keyword: String): ActivityBuddySearchBinding {
        val buddies = openBuddies()
        buddies.btnAdd.performClick()
        val intent = shadowOf(buddies.root.context as Activity).nextStartedActivity
        val b = ActivityBuddySearchBinding.bind(root(Robolectric.buildActivity(BuddySearchActivity::class.java, intent).setup().get()))
        // Setting the text is what starts the search. idle(500) runs any delayed work, and the
        // loop below waits until the loading view is hidden.
        b.etSearch.setText(keyword)
        idle(500)
        TestServer.waitUntil { b.layoutLoading.visibility == View.GONE }
        return b
    }

    /**
     * Reads tvNickname of the rows that are laid out, in the order they are shown.
     */
    private fun nicknames(rv: RecyclerView) =
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<android.widget.TextView>(R.id.tvNickname).text.toString() }

    /**
     * single fails the test unless exactly one laid-out row shows that nickname.
     */
    private fun result(rv: RecyclerView, nickname: String) = (0 until rv.childCount)
        .map { ItemBuddySearchResultBinding.bind(rv.getChildAt(it)) }.single { it.tvNickname.text == nickname }

    @Test
    fun buddiesPagedFromTheServerShownAndRemoved() {
        val me = TestServer.signIn()
        // Sixteen partners is one more than the first page holds, so a second page has to be
        // loaded.
        val others = (1..16).map { user("伙伴$it") }
        others.forEach { PartnerEndpoints.makePartners(store, me, it) }

        val b = openBuddies()
        // The first page holds 15 rows, and the partner made last ("伙伴16") is shown first.
        TestServer.waitUntil { b.recyclerView.adapter!!.itemCount == 15 }
        assertEquals("伙伴16", nicknames(b.recyclerView).first())
        // Scrolling far down loads the second page and brings the count to 16.
        b.recyclerView.scrollBy(0, 5000)
        TestServer.waitUntil { b.recyclerView.adapter!!.itemCount == 16 }
        b.recyclerView.scrollToPosition(0)
        TestServer.waitUntil { nicknames(b.recyclerView).firstOrNull() == "伙伴16" }

        b.recyclerView.getChildAt(0).performClick()
        // The expected date uses the default locale in yyyy-MM-dd form, so the test passes on
        // whatever day it runs.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        assertEquals("伙伴: 伙伴16 | 成为伙伴: $today", ShadowToast.getTextOfLatestToast())

        // A long click opens the delete modal, and btnDelete removes that partner on the server.
        b.recyclerView.getChildAt(0).performLongClick()
        assertEquals(View.VISIBLE, b.layoutDeleteModal.visibility)
        b.btnDelete.performClick()
        // Waits for both the toast and the shorter list, so the removal has reached the adapter
        // before the rows are checked.
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == "已删除" && b.recyclerView.adapter!!.itemCount == 15 }
        assertEquals("伙伴15", nicknames(b.recyclerView).first())
        assertTrue(others.last().id !in PartnerEndpoints.partnerIds(store, me.id))
        assertEquals(15, PartnerEndpoints.partnerIds(store, me.id).size)
        // The modal is only checked after idle(1000), which lets its delayed close run.
        idle(1000)
        assertEquals(View.GONE, b.layoutDeleteModal.visibility)
    }

    @Test
    fun searchAndSendARequest() {
        val me = TestServer.signIn()
        val other = user("小搭子")

        // Searches by the other user's uid, which finds exactly that one user.
        val b = search(other.uid)
        assertEquals(listOf("小搭子"), nicknames(b.recyclerView))
        val row = result(b.recyclerView, "小搭子")
        row.btnAdd.performClick()
        // The add button only opens a confirm overlay that names the user; the request is sent on
        // confirm.
        assertEquals(View.VISIBLE, b.confirmOverlay.visibility)
        assertEquals("确定要向「小搭子」发送伙伴申请吗？", b.tvConfirmMessage.text.toString())
        b.btnConfirmAdd.performClick()
        idle(300)
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == "申请已发送" }
        // After sending, the row shows the pending badge and hides its add button.
        TestServer.waitUntil { result(b.recyclerView, "小搭子").badgePending.visibility == View.VISIBLE }
        assertEquals(View.GONE, result(b.recyclerView, "小搭子").btnAdd.visibility)
        assertEquals(View.GONE, b.confirmOverlay.visibility)
        // The store now records relation status 0 between the two users.
        assertEquals(0, PartnerEndpoints.relationStatus(store, me.id, other.id))
        // Reads the other user's partner notifications under that user's token; the single item is
        // an apply from the current user.
        val told = asUser(other) { ApiRepository.getNotificationList("partner") }.data!!.list.single()
        assertEquals("partner_apply" to me.id, told.type to told.fromUserId)
    }

    @Test
    fun eachResultShowsItsRelationAndOnlyStrangersCanBeAsked() {
        val me = TestServer.signIn()
        val friend = user("搭子甲")
        val asked = user("搭子乙")
        val asker = user("搭子丙")
        val stranger = user("搭子丁")
        // Seeds three relations: an existing partner, a request the current user sent, and a
        // request sent to the current user. The fourth user has none.
        PartnerEndpoints.makePartners(store, me, friend)
        assertEquals(200, asUser(me) { ApiRepository.sendPartnerRequest(PartnerApplyParams(asked.id)) }.code)
        assertEquals(200, asUser(asker) { ApiRepository.sendPartnerRequest(PartnerApplyParams(me.id)) }.code)

        val b = search("搭子")
        // The keyword "搭子" matches all four users, so the check waits for four rows.
        TestServer.waitUntil { b.recyclerView.childCount == 4 }
        val expected = mapOf("搭子甲" to "你们已经是伙伴", "搭子乙" to "申请已发送，等待对方确认",
            "搭子丙" to "申请已发送，等待对方确认")
        // Both pending directions show the same status text. None of these rows has an add button,
        // and clicking one never opens the confirm overlay.
        for ((name, status) in expected) {
            val row = result(b.recyclerView, name)
            assertEquals(status, row.tvStatus.text.toString())
            assertEquals(View.GONE, row.btnAdd.visibility)
            row.root.performClick()
            assertEquals(View.GONE, b.confirmOverlay.visibility)
        }
        // The last row clicked in the loop was "搭子丙", so the latest toast is its pending message.
        assertEquals("申请已发送，等待对方确认", ShadowToast.getTextOfLatestToast())
        result(b.recyclerView, "搭子甲").root.performClick()
        assertEquals("已经是伙伴了", ShadowToast.getTextOfLatestToast())
        val row = result(b.recyclerView, "搭子丁")
        // Only the stranger shows its ID and an add button, and clicking its row opens the confirm
        // overlay.
        assertEquals("ID: ${stranger.uid}", row.tvStatus.text.toString())
        assertEquals(View.VISIBLE, row.btnAdd.visibility)
        row.root.performClick()
        assertEquals(View.VISIBLE, b.confirmOverlay.visibility)
    }

    /** Runs [block] against the server signed in as [user]. */
    private fun <T> asUser(user: User, block: suspend () -> T): T {
        val storage = StorageManager.getInstance()
        // Saves the current token so it can be restored afterwards.
        val own = storage.token
        storage.token = store.issueToken(user)
        try {
            return runBlocking { block() }
        } finally {
            // Restoring in finally keeps the test signed in as its own user even when block
            // throws.
            storage.token = own
        }
    }
}
