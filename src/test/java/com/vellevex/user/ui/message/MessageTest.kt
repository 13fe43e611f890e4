/*
 * Tests the message tab and the category screen against the test server. Other users act through
 * asUser with a swapped token, sending partner applications, love bind requests and article
 * appends. The server turns these into notifications in three groups. openMessageTab waits for the
 * three group rows. openCategory clicks one row and builds MessageCategoryActivity from the intent
 * it started. row scrolls the list to the first item of a type so that item's view holder exists.
 * Checks read both the screen and the server's list, so each tap is checked on both sides.
 */
package com.vellevex.user.ui.message

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.ArticleAppendParams
import com.vellevex.user.data.model.LoveBindParams
import com.vellevex.user.data.model.PartnerActionParams
import com.vellevex.user.data.model.PartnerApplyParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityMessageCategoryBinding
import com.vellevex.user.databinding.ItemMessageCategoryBinding
import com.vellevex.user.databinding.ItemNotificationBinding
import com.vellevex.user.ui.article.ArticleDetailActivity
import com.vellevex.user.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.LoveEndpoints
import stubserver.PartnerEndpoints
import stubserver.User
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MessageTest {

    private val store get() = TestServer.store

    /**
     * The login name from nanoTime keeps users distinct in a shared store; only the nickname shows
     * in notification text.
     */
    private fun user(nickname: String): User =
        store.createUser("u" + System.nanoTime(), "secret1").apply { this.nickname = nickname }

    /** Runs [block] against the server signed in as [user]. */
    private fun <T> asUser(user: User, block: suspend () -> T): T {
        val storage = StorageManager.getInstance()
        val own = storage.token
        storage.token = store.issueToken(user)
        try {
            return runBlocking { block() }
        } finally {
            storage.token = own
        }
    }

    /**
     * A partner request from from to to that must return 200, giving to a partner_apply
     * notification.
     */
    private fun apply(from: User, to: User) =
        assertEquals(200, asUser(from) { ApiRepository.sendPartnerRequest(PartnerApplyParams(to.id)) }.code)

    /** [stranger] appends to an article of [creator]: the creator is asked to review it (fragment_pending). */
    private fun appendToArticleOf(creator: User, stranger: User): Int {
        // The article is created under the creator's token and the append under the stranger's, so
        // the review notification goes to the creator; the id is returned to check which article a
        // tap opens.
        val id = asUser(creator) {
            ApiRepository.createArticle(mapOf("type" to "life", "title" to "春游", "content" to "<p>第1段</p>", "visible_mode" to 1))
        }.data!!.id
        asUser(stranger) { ApiRepository.appendArticle(ArticleAppendParams(id, "", "<p>路过</p>", "calm", "", "")) }
        return id
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** MainActivity with its message tab shown, once the three groups are listed. */
    private fun openMessageTab(): Pair<MainActivity, RecyclerView> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Clicked and idled so the MessageFragment transaction commits before its RecyclerView is
        // looked up.
        main.findViewById<View>(R.id.tabMessage).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rv = main.findViewById<RecyclerView>(R.id.rvMessages)
        TestServer.waitUntil { rv.childCount == 3 }
        return main to rv
    }

    /**
     * Searches only laid-out rows, which is all three; single fails if no row, or more than one,
     * has that name.
     */
    private fun group(rv: RecyclerView, name: String) = (0 until rv.childCount)
        .map { ItemMessageCategoryBinding.bind(rv.getChildAt(it)) }.single { it.tvName.text == name }

    /**
     * Empty string when the badge is hidden, so a zero count compares equal to "".
     */
    private fun unread(rv: RecyclerView, name: String) =
        group(rv, name).let { if (it.tvUnread.visibility == View.VISIBLE) it.tvUnread.text.toString() else "" }

    /** The category screen as the message tab's row [name] opens it, once its first page is shown. */
    private fun openCategory(name: String, tab: Pair<MainActivity, RecyclerView> = openMessageTab()): ActivityMessageCategoryBinding {
        val (main, rv) = tab
        group(rv, name).root.performClick()
        val intent = shadowOf(main).nextStartedActivity
        val a = Robolectric.buildActivity(MessageCategoryActivity::class.java, intent).setup().get()
        // The binding is rebuilt from the first child of the content view.
        val b = ActivityMessageCategoryBinding.bind(a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        // With both loading and empty views gone, the first page has items.
        TestServer.waitUntil { b.layoutLoading.visibility == View.GONE && b.layoutEmpty.visibility == View.GONE }
        return b
    }

    private fun items(b: ActivityMessageCategoryBinding) = (b.rvNotifications.adapter as NotificationAdapter).items

    private fun row(b: ActivityMessageCategoryBinding, type: String): ItemNotificationBinding {
        val rv = b.rvNotifications
        // A missing type gives -1, which makes findViewHolderForAdapterPosition return null and
        // the !! fail the test.
        val index = items(b).indexOfFirst { it.type == type }
        rv.scrollToPosition(index)
        shadowOf(Looper.getMainLooper()).idle()
        return ItemNotificationBinding.bind(rv.findViewHolderForAdapterPosition(index)!!.itemView)
    }

    /**
     * Page 1 of up to 100 of the group's notifications as the server holds them, read as me, apart
     * from the screen.
     */
    private fun serverList(me: User, group: String) = asUser(me) { ApiRepository.getNotificationList(group, 1, 100) }.data!!.list

    @Test
    fun messageTabShowsEachGroupsUnreadAndLastMessageAndOpensOne() {
        val me = TestServer.signIn()
        // One item per group; invite_success is marked read, so the system group's latest text and
        // its count of 1 both come from vip_activated.
        apply(user("阿伙"), me)
        appendToArticleOf(me, user("路人"))
        store.addNotification(me, "system", "invite_success", "邀请成功").read = true
        store.addNotification(me, "system", "vip_activated", "会员已开通")

        val (main, rv) = openMessageTab()
        assertEquals(listOf("互动消息", "伙伴消息", "系统通知"),
            (0 until rv.childCount).map { ItemMessageCategoryBinding.bind(rv.getChildAt(it)).tvName.text.toString() })
        assertEquals("路人 在你的日记《春游》中追加了新片段，等待你审核", group(rv, "互动消息").tvLastMsg.text.toString())
        assertEquals("阿伙 申请成为你的伙伴", group(rv, "伙伴消息").tvLastMsg.text.toString())
        assertEquals("会员已开通", group(rv, "系统通知").tvLastMsg.text.toString())
        assertEquals(listOf("1", "1", "1"), listOf("互动消息", "伙伴消息", "系统通知").map { unread(rv, it) })

        group(rv, "伙伴消息").root.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(MessageCategoryActivity::class.java.name, intent.component!!.className)
        assertEquals("partner", intent.getStringExtra("type_group"))
        assertEquals("伙伴消息", intent.getStringExtra("category_name"))
        assertEquals("🤝", intent.getStringExtra("category_icon"))
    }

    @Test
    fun categoryIsPagedReadingMarksReadAndDeleteRemoves() {
        val me = TestServer.signIn()
        val articleId = appendToArticleOf(me, user("路人"))
        // With the review request that makes 17 notifications: the first page holds 15, a scroll
        // loads the other 2, and a further scroll leaves one adapter row beyond the 17 items.
        repeat(16) { store.addNotification(me, "interaction", "fragment_append", "第${it + 1}条") }

        val b = openCategory("互动消息")
        assertEquals(15, items(b).size)
        b.rvNotifications.scrollBy(0, 10_000)
        TestServer.waitUntil { items(b).size == 17 }
        b.rvNotifications.scrollBy(0, 10_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(18, b.rvNotifications.adapter!!.itemCount)

        // the review request opens its article and marks the article's notifications read
        val pending = row(b, "fragment_pending")
        assertEquals(View.VISIBLE, pending.viewUnreadDot.visibility)
        pending.itemContainer.performClick()
        // The started activity is read from the category screen itself, the binding's context.
        val opened = shadowOf(b.root.context as Activity).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(articleId, opened.getIntExtra("article_id", 0))
        TestServer.waitUntil { row(b, "fragment_pending").viewUnreadDot.visibility == View.GONE }
        // Afterwards the server holds exactly one read interaction notification.
        assertEquals(1, serverList(me, "interaction").count { it.isRead == 1 })

        // delete the newest one
        val newest = items(b).first()
        b.rvNotifications.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        // A long press opens the delete dialog; idle(300) lets delayed work from the confirm run
        // before waiting for the toast, and the list drops from 17 to 16.
        ItemNotificationBinding.bind(b.rvNotifications.findViewHolderForAdapterPosition(0)!!.itemView).itemContainer.performLongClick()
        assertEquals(View.VISIBLE, b.deleteDialogOverlay.visibility)
        b.btnDeleteConfirm.performClick()
        idle(300)
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == "已删除" }
        assertEquals(16, items(b).size)
        assertTrue(serverList(me, "interaction").none { it.id == newest.id })
    }

    @Test
    fun partnerAndLoveRequestsAreAcceptedOrRejectedFromTheirNotifications() {
        val me = TestServer.signIn()
        val buddy = user("阿伙")
        val lover = user("阿恋")
        apply(buddy, me)
        // toInt throws if the uid is not numeric, so this relies on numeric uids.
        assertEquals(200, asUser(lover) { ApiRepository.bindLove(LoveBindParams(uid = me.uid.toInt())) }.code)

        val b = openCategory("伙伴消息")
        // The bind request was sent after the application, and the list shows it first.
        assertEquals(listOf("love_bind_request", "partner_apply"), items(b).map { it.type })

        // A tap opens an in-screen panel rather than an activity; accepting makes buddy my only
        // partner.
        row(b, "partner_apply").itemContainer.performClick()
        assertEquals("伙伴申请", b.tvApplyTitle.text.toString())
        b.btnApplyAccept.performClick()
        idle(300)
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == "已同意伙伴申请" }
        assertEquals(setOf(buddy.id), PartnerEndpoints.partnerIds(store, me.id))

        row(b, "love_bind_request").itemContainer.performClick()
        assertEquals("恋爱绑定申请", b.tvApplyTitle.text.toString())
        // Rejecting leaves no pending request and no lover; with both requests handled the list is
        // empty, both are read on the server, and lover's newest notification is
        // love_bind_rejected.
        b.btnApplyReject.performClick()
        idle(300)
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == "已拒绝恋爱绑定" }
        assertTrue(LoveEndpoints.pending(store).isEmpty())
        assertEquals(0, LoveEndpoints.lover(store, me.id))
        assertEquals(View.VISIBLE, b.layoutEmpty.visibility)
        assertTrue(serverList(me, "partner").all { it.isRead == 1 })
        assertEquals("love_bind_rejected", serverList(lover, "partner").first().type)
    }

    @Test
    fun eachTypeLandsInItsGroupAndOnlyUnreadOnesAreCounted() {
        val me = TestServer.signIn()
        // The five users are destructured from a list, in order.
        val (asker, refuser, ex, lover, buddy) = listOf("甲", "乙", "丙", "丁", "戊").map { user(it) }
        // Only notifications sent to me count: asker's apply, refuser's rejection, ex's removal
        // and lover's bind make 4 in the partner group, while my own apply goes to refuser.
        apply(asker, me)
        apply(me, refuser)
        assertEquals(200, asUser(refuser) { ApiRepository.handlePartnerReject(PartnerActionParams(me.id)) }.code)
        PartnerEndpoints.makePartners(store, me, ex)
        assertEquals(200, asUser(ex) { ApiRepository.removePartner(PartnerApplyParams(me.id)) }.code)
        assertEquals(200, asUser(lover) { ApiRepository.bindLove(LoveBindParams(uid = me.uid.toInt())) }.code)
        PartnerEndpoints.makePartners(store, me, buddy)
        // Appends by buddy and then the stranger give the interaction group 2, the stranger's
        // newest and listed first as fragment_pending.
        val articleId = appendToArticleOf(me, buddy)
        asUser(user("路人")) { ApiRepository.appendArticle(ArticleAppendParams(articleId, "", "<p>路过</p>", "calm", "", "")) }
        // 120 system notices over two pages of the tab's count: the 20 oldest unread
        repeat(120) { store.addNotification(me, "system", "platform_announce", "公告$it").read = it >= 20 }

        val tab = openMessageTab()
        assertEquals(listOf("2", "4", "20"), listOf("互动消息", "伙伴消息", "系统通知").map { unread(tab.second, it) })

        val partner = openCategory("伙伴消息", tab)
        assertEquals(listOf("love_bind_request", "partner_removed", "partner_rejected", "partner_apply"), items(partner).map { it.type })
        // Opening partner_removed marks it read; the reused tab's count falls from 4 to 3.
        row(partner, "partner_removed").itemContainer.performClick()
        TestServer.waitUntil { unread(tab.second, "伙伴消息") == "3" }
        val interaction = openCategory("互动消息", tab)
        assertEquals(listOf("fragment_pending", "fragment_append"), items(interaction).map { it.type })

        // 100 more unread notices make 120, above 99, so the count shows 99+ once leaving and
        // returning to the tab refreshes it.
        repeat(100) { store.addNotification(me, "system", "platform_announce", "新公告$it") }
        tab.first.findViewById<View>(R.id.tabHome).performClick()
        tab.first.findViewById<View>(R.id.tabMessage).performClick()
        TestServer.waitUntil { unread(tab.second, "系统通知") == "99+" }
    }
}
