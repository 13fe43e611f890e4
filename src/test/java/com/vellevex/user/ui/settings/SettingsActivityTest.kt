/*
 * Tests the settings screen as reached from the main screen's my tab: logout through its cancel
 * and confirm overlay, and the screen each row opens along with the update check. openFromMyTab
 * returns the main activity too, because after logout the assertions move back to that same
 * instance. Rows are located by their label text rather than by id.
 */
package com.vellevex.user.ui.settings

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.ui.about.AboutActivity
import com.vellevex.user.ui.deleteaccount.DeleteAccountActivity
import com.vellevex.user.ui.home.HomeFragment
import com.vellevex.user.ui.main.MainActivity
import com.vellevex.user.ui.profile.ProfileActivity
import com.vellevex.user.ui.webview.WebviewActivity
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

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    /** The row of [container] whose label reads [label]. */
    private fun row(container: ViewGroup, label: String): View = (0 until container.childCount).map { container.getChildAt(it) }
        .first { r -> r is ViewGroup && (0 until r.childCount).any { (r.getChildAt(it) as? TextView)?.text?.toString() == label } }

    /** The main screen, its my tab, and the settings centre opened from its row. */
    private fun openFromMyTab(): Pair<MainActivity, SettingsActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tabMy).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Under Robolectric the click only records the intent. The settings activity is then built
        // by hand from that recorded intent.
        row(main.findViewById(R.id.layoutSettings), "设置中心").performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
        return main to Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
    }

    @Test
    fun logoutAfterConfirmEndsTheSessionAndReturnsToTheLoggedOutMainScreen() {
        val me = TestServer.signIn()
        // Captured before logout so the test can check that the server revokes exactly this token.
        val token = StorageManager.getInstance().token
        val (main, settings) = openFromMyTab()
        val overlay = settings.findViewById<View>(R.id.logoutOverlay)
        settings.findViewById<View>(R.id.btnLogout).performClick()
        settings.findViewById<View>(R.id.btnLogoutCancel).performClick()
        assertEquals(View.GONE, overlay.visibility)
        // After cancel, the token still resolves to the signed-in user.
        assertEquals(me.id, TestServer.store.userForToken(token)!!.id)

        settings.findViewById<View>(R.id.btnLogout).performClick()
        assertEquals(View.VISIBLE, overlay.visibility)
        settings.findViewById<View>(R.id.btnLogoutConfirm).performClick()
        // The screen finishes once the logout call has come back, so the server and storage checks
        // follow it.
        TestServer.waitUntil { settings.isFinishing }
        assertNull(TestServer.store.userForToken(token))
        assertFalse(StorageManager.getInstance().isLoggedIn())
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast())
        val back = shadowOf(settings).nextStartedActivity
        assertEquals(MainActivity::class.java.name, back.component!!.className)
        // Tests the CLEAR_TOP bit within the intent's flag mask.
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        // The same main instance switches to a visible HomeFragment, and then shows the logged-out
        // nickname.
        TestServer.waitUntil { main.supportFragmentManager.fragments.any { it is HomeFragment && !it.isHidden } }
        assertEquals("未登录", main.findViewById<TextView>(R.id.tvNickname).text.toString())
    }

    @Test
    fun theRowsOpenTheirScreensAndCheckForUpdates() {
        TestServer.signIn()
        val (_, settings) = openFromMyTab()
        val rows = settings.findViewById<ViewGroup>(R.id.cardSettings)
        // Each entry pairs a label with the activity it should start and the expected "type"
        // extra. A null means the intent carries no such extra, since getStringExtra then returns
        // null.
        for ((label, screen, type) in listOf(
            Triple("个人资料", ProfileActivity::class.java, null), Triple("注销账号", DeleteAccountActivity::class.java, null),
            Triple("用户协议", WebviewActivity::class.java, "agreement"), Triple("隐私政策", WebviewActivity::class.java, "privacy"),
            Triple("会员服务协议", WebviewActivity::class.java, "vipagreement"), Triple("关于我们", AboutActivity::class.java, null))) {
            row(rows, label).performClick()
            val intent = shadowOf(settings).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            assertEquals(type, intent.getStringExtra("type"))
        }

        // The store has no newer version at first, so the check ends in the up-to-date toast.
        row(rows, "检查更新").performClick()
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == "已是最新版本" }
        // Gives the store a newer version, "1.1.0" with notes, so the next check opens the update
        // overlay.
        TestServer.store.setLatestVersion(2, "1.1.0", "", "修复了一些问题", false)
        row(rows, "检查更新").performClick()
        TestServer.waitUntil { settings.findViewById<View>(R.id.updateOverlay).visibility == View.VISIBLE }
        // The overlay puts the version and the notes on two lines.
        assertEquals("新版本 1.1.0\n修复了一些问题", settings.findViewById<TextView>(R.id.tvUpdateNotes).text.toString())
        settings.findViewById<View>(R.id.btnUpdateCancel).performClick()
        assertEquals(View.GONE, settings.findViewById<View>(R.id.updateOverlay).visibility)
    }
}
