/*
 * Robolectric test of a first run: WelcomeActivity is built from the launcher intent, the main
 * looper's clock is advanced six seconds so its timed reveal ends, and start is tapped. The tap
 * must finish the welcome, mark it shown in StorageManager and start MainActivity, which must show
 * HomeFragment and four tabs while the user stays logged out and without privacy agreement.
 */
package com.vellevex.user.ui.welcome

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.vellevex.user.DiaryApplication
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.ui.home.HomeFragment
import com.vellevex.user.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {

    @Test
    fun newUserGoesFromTheLauncherThroughTheWelcomeToTheHomeTab() {
        TestServer.store
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is DiaryApplication)
        // The !! fails the test when the package declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, launch).setup().get()

        // The welcome types its line and title, then shows the start button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals("定格时光，留住永恒", welcome.binding.tvDesc.text.toString())
        assertEquals("自传日记", welcome.binding.tvTitle.text.toString())
        assertEquals(1f, welcome.binding.btnStart.alpha)

        welcome.binding.btnStart.performClick()
        assertTrue(welcome.isFinishing)
        assertTrue(StorageManager.getInstance().hasShownWelcome())
        // The shadow records the intent the welcome started, and MainActivity is then built from
        // that intent rather than launched.
        val next: Intent = shadowOf(welcome).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // HomeFragment may be added after setup returns, hence the wait.
        TestServer.waitUntil { main.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } }
        assertEquals(listOf("首页", "私密", "消息", "我的"),
            listOf(R.id.tabHomeText, R.id.tabSecretText, R.id.tabMessageText, R.id.tabMyText)
                .map { main.findViewById<TextView>(it).text.toString() })
        assertFalse(StorageManager.getInstance().isLoggedIn())
        assertFalse(StorageManager.getInstance().isPrivacyAgreed())
    }
}
