/*
 * Exercises MainActivity under Robolectric with a signed-in user. Tab clicks change which fragment
 * in fragmentContainer is visible, and the message badge counts unread notifications. The update
 * overlay follows the server's latest version and a stored snooze time, and the create menu starts
 * editors. Helpers find the one visible fragment, search the view tree for a menu entry by its
 * label and advance the main looper so posted work runs. Each test sets server data before
 * starting the activity, since the screen queries the server as it starts.
 */
package com.vellevex.user.ui.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.common.network.HttpManager
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.PrivateCategoryItem
import com.vellevex.user.data.model.SaveCategoryParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.diary.DiaryEditActivity
import com.vellevex.user.ui.fundiary.FunEditActivity
import com.vellevex.user.ui.home.HomeFragment
import com.vellevex.user.ui.login.LoginActivity
import com.vellevex.user.ui.message.MessageFragment
import com.vellevex.user.ui.my.MyFragment
import com.vellevex.user.ui.secret.SecretFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * setup() drives create, start and resume; tests keep the controller when they later need
     * recreate or pause and resume.
     */
    private fun controller() = Robolectric.buildActivity(MainActivity::class.java).setup()

    /**
     * single fails on zero or several unhidden fragments in the container, so this also asserts
     * that tabs hide fragments rather than leave several visible.
     */
    private fun MainActivity.shown() =
        supportFragmentManager.fragments.single { it.id == R.id.fragmentContainer && !it.isHidden }

    private fun MainActivity.view(id: Int) = findViewById<View>(id)

    /** The create menu's entry with this label, if the menu is open (it lies over the screen, so it is searched last child first). */
    private fun MainActivity.entry(label: String): View? {
        // Depth-first search returning the parent of the first TextView whose text equals label,
        // because the clickable row holds the label; children are visited last first, so a view
        // drawn on top wins over one beneath with the same text.
        fun View.find(): View? {
            if (this is TextView && text.toString() == label) return parent as View
            if (this is ViewGroup) for (i in childCount - 1 downTo 0) getChildAt(i).find()?.let { return it }
            return null
        }
        return findViewById<View>(android.R.id.content).find()
    }

    /**
     * Advances the main looper clock by 500 ms, running posts delayed up to then, such as a menu
     * or overlay closing.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** A main screen opened once its version check has answered. */
    private fun openChecked(): MainActivity {
        // Clearing the stored version info first means the wait below ends only when this screen's
        // own check has stored an answer, not a value left by an earlier screen.
        StorageManager.getInstance().latestVersionInfo = ""
        return controller().get().also {
            TestServer.waitUntil { StorageManager.getInstance().latestVersionInfo.isNotEmpty() }
            settle()
        }
    }

    @Test
    fun tabsSwitchTheBadgeCountsTheCreateMenuOpensAnEditorAndANewVersionIsInstalled() {
        val me = TestServer.signIn()
        TestServer.store.addNotification(me, "system", "platform_announce", "公告")
        // A 20,000-byte file of zeros is uploaded only so the latest version can point at a url
        // the server serves.
        val apk = File.createTempFile("app", ".apk").apply { writeBytes(ByteArray(20_000)) }
        val url = runBlocking { ApiRepository.uploadImage(apk) }.data!!.url
        TestServer.store.setLatestVersion(2, "1.1.0", url, "修复了一些问题", false)
        val activity = controller().get()
        val badge = activity.findViewById<TextView>(R.id.tabMessageBadge)
        // The badge and the overlay both come from network answers, so the test waits until both
        // are shown.
        TestServer.waitUntil { badge.visibility == View.VISIBLE && activity.view(R.id.updateOverlay).visibility == View.VISIBLE }
        assertEquals("1", badge.text.toString())
        assertEquals("修复了一些问题", activity.findViewById<TextView>(R.id.tvUpdateNotes).text.toString())
        activity.view(R.id.btnUpdateConfirm).performClick()
        var install: Intent? = null
        // Polled because the install intent is only started once the download has finished.
        TestServer.waitUntil { install = shadowOf(activity).nextStartedActivity; install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals(View.GONE, activity.view(R.id.updateOverlay).visibility)

        // Opening the menu and choosing 工作记 starts DiaryEditActivity with subType private_3 and
        // closes the menu, so the entry is then not found.
        activity.view(R.id.tabCreate).performClick()
        activity.entry("工作记")!!.performClick()
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(DiaryEditActivity::class.java.name, editor.component!!.className)
        assertEquals("private_3", editor.getStringExtra("subType"))
        assertNull(activity.entry("工作记"))

        assertTrue(activity.shown() is HomeFragment)
        // Each click is followed by idle() so the fragment transaction commits before shown() is
        // read; ending on home also checks going back to an already added fragment.
        for ((tab, type) in listOf(R.id.tabSecret to SecretFragment::class.java, R.id.tabMessage to MessageFragment::class.java,
                R.id.tabMy to MyFragment::class.java, R.id.tabHome to HomeFragment::class.java)) {
            activity.view(tab).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(type.isInstance(activity.shown()))
        }
    }

    @Test
    fun aRecreatedScreenShowsItsRestoredHomeTabWithoutDuplicates() {
        TestServer.signIn()
        val controller = controller()
        // After switching to the secret tab and recreating, the restored manager must hold exactly
        // one HomeFragment and show it; a second one added on recreate would make the count 2.
        controller.get().view(R.id.tabSecret).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is HomeFragment })
        assertTrue(activity.shown() is HomeFragment)
    }

    @Test
    fun laterSnoozesTheUpdateFor24HoursAndAForcedUpdateCannotBePutOff() {
        TestServer.signIn()
        val storage = StorageManager.getInstance()
        TestServer.store.setLatestVersion(2, "1.1.0", "", "说明", false)
        val first = openChecked()
        assertEquals(View.VISIBLE, first.view(R.id.updateOverlay).visibility)
        first.view(R.id.btnUpdateCancel).performClick()
        settle()
        assertEquals(View.GONE, first.view(R.id.updateOverlay).visibility)
        // Cancel stores a snooze, so the next checked screen keeps the overlay hidden.
        assertTrue(storage.isUpgradeInSnooze())
        assertEquals(View.GONE, openChecked().view(R.id.updateOverlay).visibility)
        // A snooze time 24 hours and one second in the past has run out, so the next check shows
        // the overlay again.
        storage.upgradeSnoozeTime = System.currentTimeMillis() - 24 * 3600_000L - 1000
        assertEquals(View.VISIBLE, openChecked().view(R.id.updateOverlay).visibility)

        // The snooze is cleared so it cannot hide the forced case.
        storage.clearUpgradeSnooze()
        // A forced version with empty notes shows the default text, hides cancel and its divider,
        // and a click on the mask leaves the overlay up.
        TestServer.store.setLatestVersion(3, "2.0.0", "", "", true)
        val forced = openChecked()
        assertEquals(View.VISIBLE, forced.view(R.id.updateOverlay).visibility)
        assertEquals("发现新版本，建议您尽快更新", forced.findViewById<TextView>(R.id.tvUpdateNotes).text.toString())
        assertEquals(View.GONE, forced.view(R.id.btnUpdateCancel).visibility)
        assertEquals(View.GONE, forced.view(R.id.updateDivider).visibility)
        forced.view(R.id.updateMask).performClick()
        settle()
        assertEquals(View.VISIBLE, forced.view(R.id.updateOverlay).visibility)
    }

    @Test
    fun badgeCapsAt99AndClearsSignedOutAndTheCreateMenuOffersEveryKind() {
        val me = TestServer.signIn()
        // A VIP whose 日常记 is gone: the menu offers his own categories.
        TestServer.store.setVip(me, 30)
        val storage = StorageManager.getInstance()
        // The server's current user is stored as JSON so the screen sees the VIP state without
        // signing in again.
        storage.userInfo = HttpManager.gson.toJson(runBlocking { ApiRepository.getCurrentUserInfo() }.data)
        // Saving only private_2 is what leaves 日常记 out of the menu while 备忘记 is offered.
        runBlocking { ApiRepository.savePrivateCategories(SaveCategoryParams(listOf(PrivateCategoryItem("private_2", "备忘记", "📋")))) }
        // 100 unread notices are more than 99, so the badge shows 99+.
        repeat(100) { TestServer.store.addNotification(me, "system", "platform_announce", "公告$it") }
        val controller = controller()
        val activity = controller.get()
        val badge = activity.findViewById<TextView>(R.id.tabMessageBadge)
        TestServer.waitUntil { badge.visibility == View.VISIBLE }
        assertEquals("99+", badge.text.toString())
        // Waiting for the category cache makes the menu use the saved categories.
        TestServer.waitUntil { storage.hasPrivateCategoriesCache() }

        activity.view(R.id.tabCreate).performClick()
        assertNull(activity.entry("日常记"))
        activity.entry("备忘记")!!.performClick()
        assertEquals("private_2", shadowOf(activity).nextStartedActivity.getStringExtra("subType"))
        for ((label, type) in listOf("心情接龙" to "emotion", "生活拾光" to "life", "恋爱共记" to "love",
                "挑战" to "challenge", "时光胶囊" to "capsule")) {
            activity.view(R.id.tabCreate).performClick()
            activity.entry(label)!!.performClick()
            val editor = shadowOf(activity).nextStartedActivity
            assertEquals(FunEditActivity::class.java.name, editor.component!!.className)
            assertEquals(type, editor.getStringExtra("type"))
        }
        // Two clicks open and then close the menu, so its entries are gone.
        activity.view(R.id.tabCreate).performClick()
        activity.view(R.id.tabCreate).performClick()
        assertNull(activity.entry("备忘记"))

        // With auth cleared, pause and resume refresh the screen: the badge hides and create
        // starts LoginActivity instead of opening the menu.
        storage.clearAuth()
        controller.pause().resume()
        assertEquals(View.GONE, badge.visibility)
        activity.view(R.id.tabCreate).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(activity.entry("备忘记"))
    }
}
