/*
 * Tests the VIP purchase screen: status display, the agreement gate, the pay-type sheet, payments
 * cancelled through both the Alipay path and the WeChat path, and the view a VIP user sees when no
 * pay method is configured. open() waits until the package loading label hides, so the cards and
 * status have loaded. VipEndpoints.setPayMethods changes store state shared by other tests, so the
 * last test restores both methods in finally.
 */
package com.vellevex.user.ui.vip

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vellevex.user.TestServer
import com.vellevex.user.TestServer.waitUntil
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityVipManageBinding
import com.vellevex.user.wxapi.WXPayEntryActivity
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
import stubserver.VipEndpoints

@RunWith(RobolectricTestRunner::class)
class VipManageActivityTest {

    /** Opened as MyFragment opens it (no extras), once the packages and status have loaded. */
    private fun open(): Pair<VipManageActivity, ActivityVipManageBinding> {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(
            VipManageActivity::class.java, Intent(app, VipManageActivity::class.java)
        ).setup().get()
        // Binds to the root of the activity's existing layout, so the binding's fields are the
        // live views and not a fresh inflation.
        val b = ActivityVipManageBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        waitUntil { b.tvPackageLoading.visibility == View.GONE }
        return activity to b
    }

    private fun orderStatus(orderNo: String) = runBlocking { ApiRepository.queryVipOrderStatus(orderNo) }.data.status

    @Test
    fun purchaseNeedsAgreementAndAlipaysUnpaidAnswerLeavesVipOff() {
        val user = TestServer.signIn()
        val (activity, b) = open()
        assertEquals("未开通VIP", b.tvVipStatus.text.toString())
        assertEquals(View.GONE, b.expireInfoContainer.visibility)
        // The server's VIP info for a non-VIP carries an empty expiry text.
        assertEquals("", runBlocking { requestVipInfo() }.data!!.vipExpireText)
        val cards = (0 until b.packageContainer.childCount).map { (b.packageContainer.getChildAt(it) as TextView).text }
        // Each card's first line begins with the package name, followed by two spaces.
        assertEquals(listOf("月度会员", "季度会员", "年度会员"), cards.map { it.lines()[0].substringBefore("  ") })
        assertEquals("立即开通 ¥98", b.tvPurchaseText.text.toString())

        b.btnPurchase.performClick()
        assertEquals("请先阅读并同意《VIP会员服务协议》", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, b.layoutPayTypeSheet.visibility)
        // No order is created while the agreement is unchecked.
        assertEquals("", activity.currentOrderNo)

        b.cbVipAgreement.isChecked = true
        b.btnPurchase.performClick()
        waitUntil { b.layoutPayTypeSheet.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, b.btnAlipay.visibility)
        b.btnAlipay.performClick()
        // The Alipay result comes back unpaid, so paying ends with the cancel toast and VIP stays
        // off.
        waitUntil { activity.currentOrderNo.isNotEmpty() && !activity.isPaying }

        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast())
        assertEquals("unpaid", orderStatus(activity.currentOrderNo))
        assertFalse(user.isVip())
        assertEquals("未开通VIP", b.tvVipStatus.text.toString())
    }

    @Test
    fun wechatCancelComesBackThroughPayEntryAsEvent10010() {
        TestServer.signIn()
        val (activity, b) = open()
        b.cbVipAgreement.isChecked = true
        b.btnPurchase.performClick()
        waitUntil { b.layoutPayTypeSheet.visibility == View.VISIBLE }
        b.btnWechat.performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // peekNextStartedActivity waits without consuming the intent, and nextStartedActivity then
        // takes it.
        waitUntil { app.peekNextStartedActivity() != null }
        val answer = app.nextStartedActivity
        assertEquals(WXPayEntryActivity::class.java.name, answer.component!!.className)
        // Paying stays true until the WeChat answer arrives through the entry activity.
        assertTrue(activity.isPaying)

        // create() alone is enough for the entry activity to handle the answer and finish.
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java, answer).create().get()
        waitUntil { !activity.isPaying }

        assertTrue(entry.isFinishing)
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast())
        assertEquals("unpaid", orderStatus(activity.currentOrderNo))

        // Reopened: the replayed cancel event is an old one and shows nothing.
        ShadowToast.reset()
        open()
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun vipUserSeesExpiryAndNoPayMethodIsShown() {
        val user = TestServer.signIn()
        TestServer.store.setVip(user, 30)
        // Called with no methods, this leaves the store with none configured.
        VipEndpoints.setPayMethods(TestServer.store)
        try {
            val (_, b) = open()
            waitUntil { b.expireInfoContainer.visibility == View.VISIBLE }
            assertEquals("VIP会员 · 剩余 30 天", b.tvVipStatus.text.toString())
            // The expiry shown is the server's own text for this user.
            assertEquals(user.info()["vip_expire_text"], b.tvExpireDate.text.toString())
            assertEquals("立即续费 ¥98", b.tvPurchaseText.text.toString())

            b.cbVipAgreement.isChecked = true
            b.btnPurchase.performClick()
            waitUntil { b.layoutPayTypeSheet.visibility == View.VISIBLE }
            assertEquals(View.VISIBLE, b.layoutNoPayMethod.visibility)
            assertEquals(View.GONE, b.btnWechat.visibility)
            assertEquals(View.GONE, b.btnAlipay.visibility)
        } finally {
            // Restores both methods so later tests see the usual pay sheet.
            VipEndpoints.setPayMethods(TestServer.store, "wechat", "alipay")
        }
    }
}
