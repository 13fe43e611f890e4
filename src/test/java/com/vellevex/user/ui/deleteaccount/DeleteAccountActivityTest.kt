/*
 * Covers the account-deletion screen's three states, which shown() reads as the index of the
 * visible panel: 0 normal, 1 applying, 2 deleted. The first test reaches the screen from its
 * settings row and checks that a touch released off the button does nothing. It then applies,
 * checks the cooling-period countdown, re-enters and cancels. The second test applies through the
 * repository and moves the stored apply time back past seven days. It then confirms and expects
 * the account removed, the session cleared and login started over a cleared task. Both tests read
 * and change the server's user record directly.
 */
package com.vellevex.user.ui.deleteaccount

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.TestServer.waitUntil
import com.vellevex.user.common.network.HttpManager
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.login.LoginActivity
import com.vellevex.user.ui.settings.SettingsActivity
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DeleteAccountActivityTest {

    /**
     * Advances main-looper time, so that delayed posts such as overlay hiding and delayed
     * navigation get to run.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Returns -1 when none of the three panels is visible.
     */
    private fun DeleteAccountActivity.shown() = listOf(R.id.statusNormal, R.id.statusApplying, R.id.statusDeleted)
        .indexOfFirst { findViewById<View>(it).visibility == View.VISIBLE }

    /** Clicks [button] and the OK of the confirm card it opens. */
    private fun DeleteAccountActivity.confirm(button: Int) {
        findViewById<View>(button).performClick()
        assertEquals(View.VISIBLE, findViewById<View>(R.id.confirmOverlay).visibility)
        findViewById<View>(R.id.btnConfirmOk).performClick()
        idle(250)
    }

    @Test
    fun appliesFromTheSettingsCentreThenCancelsInTheCoolingPeriod() {
        val user = TestServer.signIn()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val rows = settings.findViewById<ViewGroup>(R.id.cardSettings)
        (0 until rows.childCount).map(rows::getChildAt).first { (it as? ViewGroup)?.getChildAt(0)
            .let { t -> t is TextView && t.text == "注销账号" } }.performClick()
        val a = Robolectric.buildActivity(DeleteAccountActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        assertEquals(0, a.shown())

        // Pressed, then lifted far off the button: no confirm card, nothing applied.
        val t = SystemClock.uptimeMillis()
        // DOWN lands inside the button and UP at (-500, -500), far outside its bounds, so no click
        // is performed.
        a.findViewById<View>(R.id.btnApplyDelete).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        a.findViewById<View>(R.id.btnApplyDelete).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, -500f, -500f, 0))
        idle(250)
        assertEquals(View.GONE, a.findViewById<View>(R.id.confirmOverlay).visibility)
        assertEquals(0, user.deleteStatus)

        a.confirm(R.id.btnApplyDelete)
        waitUntil { a.shown() == 1 }
        assertEquals(1, user.deleteStatus)
        // Applying just now leaves almost the full seven days, so the countdown starts at six days
        // and 23 hours.
        assertTrue(a.findViewById<TextView>(R.id.tvCountdown).text.startsWith("6天 23小时"))
        assertEquals(View.GONE, a.findViewById<View>(R.id.btnConfirmDelete).visibility)
        // Re-entered, as from the settings centre: the screen reads the refreshed user info.
        fun reenter() = Robolectric.buildActivity(DeleteAccountActivity::class.java, Intent(a.intent)).setup().get()
        // Waiting for the loading overlay ensures the refresh that follows applying has finished
        // before a new instance reads stored user info.
        waitUntil { a.findViewById<View>(R.id.loadingOverlay).visibility == View.GONE }
        val b = reenter()
        assertEquals(1, b.shown())

        b.confirm(R.id.btnCancelDelete)
        waitUntil { b.shown() == 0 && b.findViewById<View>(R.id.loadingOverlay).visibility == View.GONE }
        // Cancelling resets both the status and the apply time on the server record to zero.
        assertEquals(0 to 0L, user.deleteStatus to user.deleteApplyTime)
        assertEquals("已取消注销", ShadowToast.getTextOfLatestToast())
        assertEquals(0, reenter().shown())
    }

    @Test
    fun confirmingIsOnlyPossibleAfterTheSevenDaysAndThenRemovesTheAccount() {
        val user = TestServer.signIn()
        val store = TestServer.store
        runBlocking { ApiRepository.applyDelete() }
        // Even without the screen, the server refuses confirmation inside the cooling period with
        // code 400.
        assertEquals(400, runBlocking { ApiRepository.confirmDelete() }.code)
        fun open(): DeleteAccountActivity {
            // Stored user info is refreshed from the server before each launch, because the screen
            // takes its state and countdown from that info.
            StorageManager.getInstance().userInfo =
                HttpManager.gson.toJson(runBlocking { ApiRepository.getCurrentUserInfo() }.data)
            val intent = Intent(RuntimeEnvironment.getApplication(), DeleteAccountActivity::class.java)
            return Robolectric.buildActivity(DeleteAccountActivity::class.java, intent).setup().get()
        }
        // within the cooling period the confirm button is hidden and refused
        val early = open()
        early.findViewById<View>(R.id.btnConfirmDelete).performClick()
        assertEquals("冷静期尚未结束，请耐心等待", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, early.findViewById<View>(R.id.confirmOverlay).visibility)

        // Moves the apply time back by seven days and 60 seconds, so the cooling period has just
        // ended when the screen reopens.
        user.deleteApplyTime -= 7 * 86400L + 60
        val a = open()
        assertEquals("冷静期已结束", a.findViewById<TextView>(R.id.tvCountdown).text)
        a.confirm(R.id.btnConfirmDelete)
        waitUntil { a.shown() == 2 }
        assertNull(store.user(user.id))
        assertFalse(StorageManager.getInstance().isLoggedIn())
        // Navigation to login fires after a delay once the deleted panel shows, and 1500 ms of
        // looper time lets it run.
        idle(1500)
        val login = shadowOf(a).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
