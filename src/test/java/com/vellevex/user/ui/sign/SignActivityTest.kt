/*
 * Tests the check-in screen: the streak display, guardian settings saved to the server, features
 * gated on VIP, and the paged check-in history. open() builds the activity from a plain intent,
 * field() reaches the EditText inside an included layout, setting() reads the saved settings back
 * from the server, and save() clicks save and waits for a given toast. Because save() matches on
 * the latest toast, a second save expecting the same text needs ShadowToast reset first.
 */
package com.vellevex.user.ui.sign

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.TestServer.waitUntil
import com.vellevex.user.data.model.SignContact
import com.vellevex.user.data.model.SignSaveParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.vip.VipManageActivity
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
import stubserver.SignEndpoints
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SignActivityTest {

    /** Opened as the home tab's check-in card opens it (SignActivity.start). */
    private fun open(): SignActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SignActivity::class.java)
        return Robolectric.buildActivity(SignActivity::class.java, intent).setup().get()
    }

    /**
     * Each include holds an etValue EditText, so the include's id picks which field is returned.
     */
    private fun SignActivity.field(include: Int) = findViewById<View>(include).findViewById<EditText>(R.id.etValue)

    /**
     * The !! throws if the server's reply carries no data.
     */
    private fun setting() = runBlocking { ApiRepository.getSignSetting() }.data!!

    private fun SignActivity.save(toast: String) {
        findViewById<View>(R.id.btnSave).performClick()
        // Passes immediately if the latest toast already has this text from an earlier save.
        waitUntil { ShadowToast.getTextOfLatestToast() == toast }
    }

    @Test
    fun showsTheStreakSavesAVipGuardianAndPagesTheHistory() {
        val user = TestServer.signIn()
        val store = TestServer.store
        store.setVip(user, 30)
        (0..16).forEach { SignEndpoints.addPastCheckIn(store, user, it) }
        val a = open()
        waitUntil { a.findViewById<TextView>(R.id.tvStreak).text == "17" && a.findViewById<View>(R.id.layoutVipSms).isShown }
        assertEquals("剩余10/10", a.findViewById<TextView>(R.id.tvSmsQuota).text)

        // Turns on guardian notification before filling in the first guardian. The save below
        // stores both.
        a.findViewById<SwitchCompat>(R.id.swNotifyGuardian).performClick()
        a.field(R.id.guardian1Name).setText("妈妈")
        a.field(R.id.guardian1Phone).setText("13800000000")
        a.save("守护设置已保存 💛")
        val saved = setting()
        assertTrue(saved.monitorEnable && saved.contact1.notify)
        assertEquals("妈妈" to "13800000000", saved.contact1.name to saved.contact1.phone)
        // Advancing 1.5 seconds lets the delayed finish after the save run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue(a.isFinishing)

        a.findViewById<View>(R.id.layoutStreakCard).performClick()
        // The streak card records the history intent, and the history activity is built from it.
        val history = Robolectric.buildActivity(SignHistoryActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        // The first page holds 15 of the 17 check-ins. childCount > 0 makes sure rows are laid out
        // before row 0 is read.
        waitUntil { list.adapter!!.itemCount == 15 && list.childCount > 0 }
        assertEquals("连续 17 天", list.getChildAt(0).findViewById<TextView>(R.id.tvStreak).text)
        list.scrollBy(0, 100_000)
        // Scrolling to the end loads the remaining two check-ins.
        waitUntil { list.adapter!!.itemCount == 17 }

        // Grace days changed on another device. Reopened: the cached settings come before VIP is
        // known, then the server's, and the SMS guardian stays as saved; grace days typed and
        // saved at once are taken.
        runBlocking { ApiRepository.saveSignSetting(SignSaveParams(true, 5, saved.contact1, SignContact(), false, 7, true)) }
        val again = open()
        waitUntil { again.findViewById<View>(R.id.layoutVipSms).isShown && again.findViewById<EditText>(R.id.etAlertDays).text.toString() == "5" }
        assertTrue(again.findViewById<SwitchCompat>(R.id.swNotifyGuardian).isChecked)
        again.findViewById<EditText>(R.id.etAlertDays).setText("120")
        // The first save's toast is still the latest one, and without this reset save() would
        // return before the new save's reply arrives.
        ShadowToast.reset()
        again.save("守护设置已保存 💛")
        // The typed 120 is stored, and the guardian's notify flag is kept as it was saved.
        assertEquals(120 to true, setting().let { it.alertDays to it.contact1.notify })
    }

    @Test
    fun guardiansStayVipOnlyWhilePartnerNoticesDoNot() {
        val user = TestServer.signIn()
        val a = open()
        val name = a.field(R.id.guardian1Name)
        // The guardian nick is filled once the settings have loaded, so the VIP-gated state
        // checked below is final.
        waitUntil { a.field(R.id.guardian1Nick).text.isNotEmpty() }
        assertTrue(a.findViewById<View>(R.id.layoutVipTip).isShown)
        assertFalse(name.isEnabled)
        assertEquals("VIP专属", name.hint)

        // Turns monitoring on with no notice chosen, which save rejects with a toast. Turning on
        // partner notices then lets save go through without VIP.
        a.findViewById<SwitchCompat>(R.id.swMonitorEnable).performClick()
        a.save("请至少开启通知共记伙伴或短信通知守护者")
        a.findViewById<SwitchCompat>(R.id.swNotifyPartner).performClick()
        a.save("守护设置已保存 💛")
        assertTrue(setting().notifyPartner && setting().monitorEnable)

        // the server refuses a guardian or SMS notice from a non-VIP
        fun save(c: SignContact) = runBlocking { ApiRepository.saveSignSetting(SignSaveParams(true, 3, c, SignContact(), true, 7, true)) }
        assertEquals(403, save(SignContact("妈妈", "13800000000")).code)
        assertEquals(403, save(SignContact(notify = true)).code)
        // Both refused saves left the stored guardian empty.
        assertEquals("", setting().contact1.name)

        a.findViewById<View>(R.id.layoutVipTip).performClick()
        assertEquals(VipManageActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
