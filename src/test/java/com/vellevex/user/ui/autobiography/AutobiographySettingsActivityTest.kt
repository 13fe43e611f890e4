/*
 * Robolectric tests of the autobiography settings screen, run against the stub test server. Each
 * test signs in, opens the activity with no extras and waits until the balance text shows the
 * loaded quota. It then clicks the switches and the save button as a user would. Finally it reads
 * the settings back through ApiRepository, so each check is about what the server stored and not
 * only about what the screen shows.
 */
package com.vellevex.user.ui.autobiography

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.TestServer.waitUntil
import com.vellevex.user.common.network.HttpManager
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.AutobiographySettingsParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.autobiography.AutobiographyTesting.advance
import com.vellevex.user.ui.autobiography.AutobiographyTesting.all
import com.vellevex.user.ui.autobiography.AutobiographyTesting.toast
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AutobiographySettingsActivityTest {

    /** MyFragment opens it with no extras. */
    private fun open() = Robolectric.buildActivity(AutobiographySettingsActivity::class.java).setup().get()

    /**
     * Reads a TextView's current text as a plain String, so it can be compared with string
     * literals.
     */
    private fun text(a: AutobiographySettingsActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The switch of one category row (by its shown name) under a panel's main switch. */
    private fun sub(a: AutobiographySettingsActivity, container: Int, name: String): SwitchCompat =
        a.findViewById<ViewGroup>(container).all(ViewGroup::class.java)
            .first { row -> row.all(TextView::class.java).any { it !is SwitchCompat && it.text.toString() == name } && row.all(SwitchCompat::class.java).size == 1 }
            .all(SwitchCompat::class.java).single()

    /**
     * Reads the signed-in user's stored settings straight from the server; the !! fails the test
     * if the response carries no data.
     */
    private fun settings() = runBlocking { ApiRepository.getAutobiographySettings() }.data!!

    @Test
    fun quotaIsShownAndANonVipIsSentToTheVipGuideWithoutSaving() {
        // A fresh sign-in is a non-VIP user, which the badge and the daily credit of +3 then
        // confirm.
        TestServer.signIn()
        val a = open()
        // The screen loads asynchronously, so the balance reaching "3" marks the end of the load
        // before any assertion runs.
        waitUntil { text(a, R.id.tvBalance) == "3" }
        assertEquals("👑 普通用户", text(a, R.id.tvVipBadge))
        assertEquals("+3", text(a, R.id.tvDailyCredit))
        // Turning the private switch on is a change that needs VIP, so the save below must be
        // refused on the screen.
        a.findViewById<View>(R.id.switchPrivate).performClick()
        a.findViewById<View>(R.id.btnSave).performClick()
        // Runs the main looper on so the guide's delayed posts and animation finish before its
        // visibility is read.
        advance()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.layoutVipGuide).visibility)
        assertFalse(a.isFinishing)
        // The server's private flag is still 0, so no save request went out; the activity also
        // stays open.
        assertEquals(0, settings().privateEnabled)
    }

    @Test
    fun aVipSeesHisSettingsAndSavesChangedOnes() {
        val user = TestServer.signIn()
        TestServer.store.setVip(user, 30)
        // The screen is only opened after the stored user info has been refreshed from the server,
        // so that info matches the VIP status just granted.
        StorageManager.getInstance().userInfo = HttpManager.gson.toJson(runBlocking { ApiRepository.getCurrentUserInfo() }.data)
        // Seeds the server with private off and fun on with only "emotion". The assertions below
        // read the fields in this order: private flag, private categories, fun flag, fun
        // categories.
        runBlocking { ApiRepository.saveAutobiographySettings(AutobiographySettingsParams(0, emptyList(), 1, listOf("emotion"))) }
        val a = open()
        waitUntil { text(a, R.id.tvBalance) == "10" }
        assertEquals("👑 VIP会员", text(a, R.id.tvVipBadge))
        assertTrue(a.findViewById<SwitchCompat>(R.id.switchFun).isChecked)
        // The "心情接龙" row is checked because the seeded fun category "emotion" is shown under that
        // name.
        assertTrue(sub(a, R.id.funSubContainer, "心情接龙").isChecked)

        // This switches private on and checks "工作记", which is stored as "private_3". It also turns
        // "心情接龙" off and "恋爱共记" on, so only "love" remains in the fun list.
        a.findViewById<View>(R.id.switchPrivate).performClick()
        sub(a, R.id.privateSubContainer, "工作记").performClick()
        sub(a, R.id.funSubContainer, "心情接龙").performClick()
        sub(a, R.id.funSubContainer, "恋爱共记").performClick()
        a.findViewById<View>(R.id.btnSave).performClick()
        // The save is done once its toast appears; a successful save also finishes the activity.
        waitUntil { toast() == "设置已保存" }
        assertTrue(a.isFinishing)
        val saved = settings()
        assertEquals(1, saved.privateEnabled)
        assertEquals(listOf("private_3"), saved.privateCategories)
        assertEquals(1, saved.funEnabled)
        assertEquals(listOf("love"), saved.funCategories)
    }
}
