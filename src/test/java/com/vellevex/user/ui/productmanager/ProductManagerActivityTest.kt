/*
 * Robolectric tests for ProductManagerActivity, a feedback board with an all-feedback tab and a
 * my-feedback tab plus a monthly best banner. Feedback is seeded through FeedbackEndpoints on the
 * shared server store. The board is opened with no extras, and its rows are found by their content
 * text with page and row. Because the board loads asynchronously, row polls until the wanted row
 * is laid out. The lifecycle tests do their work inside synchronized(store) and then wait until
 * the activities' lifecycleScope has no child jobs, which shows whether late replies produce
 * toasts or undo anything.
 */
package com.vellevex.user.ui.productmanager

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.common.utils.FeedbackLikeCache
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.ui.feedback.FeedbackActivity
import com.vellevex.user.ui.feedback.FeedbackDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import stubserver.FeedbackEndpoints

@RunWith(RobolectricTestRunner::class)
class ProductManagerActivityTest {

    /**
     * A getter, so each access reads the server's current store.
     */
    private val store get() = TestServer.store

    /**
     * nanoTime makes the user name unique. The nickname is set afterwards on the returned user.
     */
    private fun author(nickname: String) =
        store.createUser("pm" + System.nanoTime(), "secret1").apply { this.nickname = nickname }

    /** MyFragment and MyViewModel open the board with no extras. */
    private fun open() = Robolectric.buildActivity(ProductManagerActivity::class.java).setup()

    /** The list of tab 0 ("全部反馈") or 1 ("我的反馈"), shown and laid out. */
    private fun page(activity: Activity, tab: Int): RecyclerView {
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        // smoothScroll is false, so the page switch happens at once, and idling then lays the page
        // out.
        pager.setCurrentItem(tab, false)
        shadowOf(Looper.getMainLooper()).idle()
        val pages = pager.getChildAt(0) as RecyclerView
        // Each page's view is the list itself, unlike the offline screen, where the list is
        // wrapped in a page layout.
        return pages.findViewHolderForAdapterPosition(tab)!!.itemView as RecyclerView
    }

    /**
     * Only rows that are laid out are searched, so a row scrolled off screen gives null just like
     * a missing one.
     */
    private fun rowOrNull(activity: Activity, tab: Int, content: String): View? {
        val list = page(activity, tab)
        return (0 until list.childCount).map(list::getChildAt)
            .firstOrNull { it.findViewById<TextView>(R.id.tvContent)?.text?.toString() == content }
    }

    /**
     * The row is looked up again after the wait, because the first lookup happens inside the
     * polling lambda.
     */
    private fun row(activity: Activity, tab: Int, content: String): View {
        TestServer.waitUntil { rowOrNull(activity, tab, content) != null }
        return rowOrNull(activity, tab, content)!!
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun boardShowsTheServersFeedbackAndTheMonthlyPm() {
        // The reward count passed to adopt is the 7 shown later as the row's VIP reward.
        val best = FeedbackEndpoints.add(store, author("小王"), "希望增加标签功能", 1)
        FeedbackEndpoints.adopt(store, best.id, "已排期", 7)
        // Sign-in comes after the other author's feedback, so only the next item belongs to this
        // user.
        val me = TestServer.signIn()
        FeedbackEndpoints.add(store, me, "日历页有点卡", 0)
        val activity = open().get()

        // The monthly banner fills in asynchronously; waiting on its nickname ensures the board
        // data has arrived.
        TestServer.waitUntil { activity.findViewById<TextView>(R.id.tvMonthlyNickname).text.toString() == "小王" }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutMonthlyBest).visibility)
        val bestRow = row(activity, 0, "希望增加标签功能")
        assertEquals("小王", bestRow.text(R.id.tvNickname))
        assertEquals(View.VISIBLE, bestRow.findViewById<View>(R.id.layoutMonthlyBadge).visibility)
        assertEquals("已采纳", bestRow.text(R.id.tvStatusBadge))
        assertEquals("+7天VIP", bestRow.text(R.id.tvVipReward))
        assertEquals("已排期", bestRow.text(R.id.tvReply))

        val mine = row(activity, 1, "日历页有点卡")
        // The user's own rows hide the avatar section and carry no monthly badge.
        assertEquals(View.GONE, mine.findViewById<View>(R.id.layoutAvatarSection).visibility)
        assertEquals(View.GONE, mine.findViewById<View>(R.id.layoutMonthlyBadge).visibility)
        assertEquals("待审核", mine.text(R.id.tvStatusBadge))
        // The my-feedback tab holds only the user's own item, not the other author's.
        assertEquals(1, (page(activity, 1).adapter as ProductManagerAdapter).items.size)
    }

    @Test
    fun likeTogglesOnTheServerAndShowsTheCount() {
        val feedback = FeedbackEndpoints.add(store, author("小李"), "支持深色模式", 2)
        val me = TestServer.signIn()
        val activity = open().get()
        val adapter = page(activity, 0).adapter as ProductManagerAdapter
        // Returns null until the feedback is in the adapter's items.
        fun count() = adapter.items.firstOrNull { it.id == feedback.id }?.likeCount

        // The first tap likes. The count is read from the adapter after the server's reply updates
        // it.
        row(activity, 0, "支持深色模式").findViewById<View>(R.id.layoutLike).performClick()
        TestServer.waitUntil { count() == 1 }
        assertTrue(feedback.likedBy.contains(me.id))
        assertEquals("1", row(activity, 0, "支持深色模式").text(R.id.tvLikeCount))
        // A successful like is also recorded in the local FeedbackLikeCache.
        assertTrue(FeedbackLikeCache.isLiked(activity, feedback.id))

        // A second tap on the same row unlikes, which reverses both the server list and the local
        // cache.
        row(activity, 0, "支持深色模式").findViewById<View>(R.id.layoutLike).performClick()
        TestServer.waitUntil { count() == 0 }
        assertTrue(feedback.likedBy.isEmpty())
        assertEquals("0", row(activity, 0, "支持深色模式").text(R.id.tvLikeCount))
        assertFalse(FeedbackLikeCache.isLiked(activity, feedback.id))
    }

    @Test
    fun onlyTheUsersOwnFeedbackIsDeleted() {
        FeedbackEndpoints.add(store, author("小张"), "别人的建议", 0)
        val me = TestServer.signIn()
        val mine = FeedbackEndpoints.add(store, me, "我的建议", 0)
        val activity = open().get()

        // A long press on someone else's feedback opens no dialog, so it offers no delete.
        row(activity, 0, "别人的建议").performLongClick()
        assertNull(ShadowDialog.getLatestDialog())

        row(activity, 1, "我的建议").performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestServer.waitUntil { rowOrNull(activity, 1, "我的建议") == null }
        assertFalse(FeedbackEndpoints.all(store).any { it.id == mine.id })
        // With the list empty, its only child is the empty-state view.
        assertEquals("还没有提交过反馈", page(activity, 1).getChildAt(0).text(R.id.tvEmptyMessage))
    }

    @Test
    fun addOpensTheFormItemsOpenTheirDetailAndReturningReloads() {
        val me = TestServer.signIn()
        val feedback = FeedbackEndpoints.add(store, me, "分享卡片", 1)
        val controller = open()
        val activity = controller.get()

        activity.findViewById<View>(R.id.btnAdd).performClick()
        // The add button starts the feedback form.
        assertEquals(FeedbackActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        row(activity, 1, "分享卡片").performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FeedbackDetailActivity::class.java.name, intent.component!!.className)
        // The detail screen gets both the id and the content as extras.
        assertEquals(feedback.id, intent.getIntExtra("id", 0))
        assertEquals("分享卡片", intent.getStringExtra("content"))
        val detail = Robolectric.buildActivity(FeedbackDetailActivity::class.java, intent).setup().get()
        // The detail of the user's own feedback shows the visibility toggle.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.ivVisibilityToggle).visibility)

        FeedbackEndpoints.add(store, me, "返回后可见", 0)
        // A lifecycle round, as when returning from the detail, reloads the board, so feedback
        // added meanwhile appears.
        controller.pause().stop().restart().start().resume()
        row(activity, 1, "返回后可见")
    }

    @Test
    fun leavingWhileTheBoardLoadsReportsNothing() {
        TestServer.signIn()
        // The server answers only once the screen is gone.
        val board = synchronized(store) { open().pause().stop().destroy().get() }
        // Waits until the scope's coroutines are gone, so a late reply has had its chance to post
        // a toast.
        TestServer.waitUntil { board.lifecycleScope.coroutineContext[Job]!!.children.none() }
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun leavingWhileAPageALikeOrAFeedbackIsSentReportsAndUndoesNothing() {
        // 21 items, so a first page of 20 leaves one to load when the list scrolls to its end.
        repeat(21) { FeedbackEndpoints.add(store, author("小赵"), "建议$it", 0) }
        TestServer.signIn()
        val board = open()
        val list = page(board.get(), 0)
        val adapter = list.adapter as ProductManagerAdapter
        // The first page holds 20 items.
        TestServer.waitUntil { adapter.items.size == 20 }
        val liked = row(board.get(), 0, adapter.items.first().content)
        val form = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        form.get().findViewById<EditText>(R.id.etFeedbackContent).setText("离开时提交")
        // A like, a next-page load and a form submit are all started, then both screens are
        // destroyed, all before the server answers any of them.
        synchronized(store) {
            liked.findViewById<View>(R.id.layoutLike).performClick()
            list.scrollBy(0, 100_000)
            form.get().findViewById<View>(R.id.btnSubmit).performClick()
            board.pause().stop().destroy()
            form.pause().stop().destroy()
        }
        // Both screens' scopes must finish before anything is asserted.
        TestServer.waitUntil { listOf(board.get(), form.get()).all { it.lifecycleScope.coroutineContext[Job]!!.children.none() } }
        // No toast at all: neither a failure nor a success is reported after the screens are gone.
        assertEquals(0, ShadowToast.shownToastCount())
        // The local like recorded on tap is not rolled back when its request is abandoned.
        assertTrue(FeedbackLikeCache.isLiked(board.get(), adapter.items.first().id))
    }

    @Test
    fun likesAreRememberedPerUser() {
        val context = RuntimeEnvironment.getApplication()
        TestServer.signIn()
        // Keeps the first user's cached info so it can be restored below.
        val first = StorageManager.instance.userInfo
        FeedbackLikeCache.addLike(context, 42)

        // Signing in again replaces the cached user, and the like from the first user is no longer
        // seen.
        TestServer.signIn()
        assertFalse(FeedbackLikeCache.isLiked(context, 42))
        // Restoring the first user's cached info brings the like back, so the cache follows the
        // cached user info.
        StorageManager.instance.userInfo = first
        assertTrue(FeedbackLikeCache.isLiked(context, 42))
    }
}
