/*
 * Covers the feedback screens against the server stub. It submits from the form, follows the
 * form's link to the board's own tab, and uses the detail screen's visibility toggle. The detail
 * screen takes its data from intent extras, and what it shows depends on whether user_id is the
 * signed-in user's. The last test shows that the server refuses a non-owner's visibility change
 * and delete with 403, whatever the screen shows. FeedbackEndpoints seeds and reads the stub's
 * feedback records directly.
 */
package com.vellevex.user.ui.feedback

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.viewpager2.widget.ViewPager2
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.data.model.FeedbackDeleteParams
import com.vellevex.user.data.model.FeedbackVisibilityParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.productmanager.ProductManagerActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.FeedbackEndpoints

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    @Test
    fun submitReachesTheServerAndEmptyTextIsRefused() {
        val me = TestServer.signIn()
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val text = activity.findViewById<EditText>(R.id.etFeedbackContent)
        val submit = activity.findViewById<View>(R.id.btnSubmit)

        text.setText("   ")
        submit.performClick()
        // Whitespace-only text counts as empty and is refused with a toast, and the screen stays
        // open.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        text.setText(" 希望支持夜间模式 ")
        submit.performClick()
        TestServer.waitUntil { activity.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        // single() also fails if more than one record was saved for this user.
        val saved = FeedbackEndpoints.all(TestServer.store).single { it.userId == me.id }
        // Surrounding spaces are trimmed before the content is stored.
        assertEquals("希望支持夜间模式", saved.content)
        assertEquals(me.id, saved.userId)

        // 我的反馈 leads to the board's own page (tab 1).
        val again = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        again.findViewById<View>(R.id.tvAction).performClick()
        // The board screen is built from the intent the action started, so that intent decides its
        // starting page.
        val board = Robolectric.buildActivity(ProductManagerActivity::class.java, shadowOf(again).nextStartedActivity).setup().get()
        assertEquals(1, board.findViewById<ViewPager2>(R.id.viewPager).currentItem)
    }

    @Test
    fun detailTogglesTheOwnersFeedbackVisibilityOnTheServer() {
        val me = TestServer.signIn()
        val feedback = FeedbackEndpoints.add(TestServer.store, me, "列表加载太慢", 0)
        val intent = Intent(RuntimeEnvironment.getApplication(), FeedbackDetailActivity::class.java)
            .putExtra("id", feedback.id).putExtra("user_id", me.id)
            .putExtra("content", feedback.content).putExtra("public_visible", 1)
        // The screen goes by the public_visible extra of 1, so the first tap sends 0.
        val activity = Robolectric.buildActivity(FeedbackDetailActivity::class.java, intent).setup().get()
        val toggle = activity.findViewById<View>(R.id.ivVisibilityToggle)
        // For the owner, the author block is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layoutUserInfo).visibility)

        toggle.performClick()
        // The record object is live in the stub, so its field shows the server change directly.
        TestServer.waitUntil { feedback.publicVisible == 0 }
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == "已设为仅自己可见" }
        toggle.performClick()
        // A second tap sets it back to 1.
        TestServer.waitUntil { feedback.publicVisible == 1 }

        activity.findViewById<View>(R.id.btnDetailBack).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun othersSeeNoToggleAndTheServerRefusesThemChanges() {
        val author = TestServer.store.createUser("author" + System.nanoTime(), "secret1")
        // Seeded under another account before signing in, so the viewer is not the author.
        val feedback = FeedbackEndpoints.add(TestServer.store, author, "加个导出功能", 1)
        TestServer.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), FeedbackDetailActivity::class.java)
            .putExtra("id", feedback.id).putExtra("user_id", author.id).putExtra("nickname", "作者")
        val activity = Robolectric.buildActivity(FeedbackDetailActivity::class.java, intent).setup().get()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ivVisibilityToggle).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutUserInfo).visibility)

        runBlocking {
            // Straight through the repository, with the hidden toggle out of the way.
            assertEquals(403, ApiRepository.toggleFeedbackVisibility(FeedbackVisibilityParams(feedback.id, 0)).code)
            assertEquals(403, ApiRepository.deleteFeedbackByUser(FeedbackDeleteParams(feedback.id)).code)
        }
        // After both refusals, the record is unchanged and still present.
        assertEquals(1, feedback.publicVisible)
        assertTrue(FeedbackEndpoints.all(TestServer.store).any { it.id == feedback.id })
    }
}
