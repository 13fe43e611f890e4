/*
 * Drives the love screen under Robolectric against the test server. A signed-in user opens
 * LoveActivity and enters the partner's uid or phone in the bind overlay. The tests then check the
 * toast, the server's pending requests and the pair that results. The other side of the couple
 * acts through asUser, which swaps the stored token around a blocking API call, so the screen and
 * direct calls share one StorageManager and one store. The screen is only read after its loading
 * view has gone.
 */
package com.vellevex.user.ui.love

import android.os.Looper
import android.view.View
import com.vellevex.user.TestServer
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.LoveBindActionParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.fundiary.FunArticleAdapter
import com.vellevex.user.ui.fundiary.FunEditActivity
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
import stubserver.User
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoveActivityTest {

    /**
     * A getter, so every use reads TestServer.store at that moment rather than a value captured
     * when the test object was built.
     */
    private val store get() = TestServer.store

    /** Runs [block] against the server signed in as [user] (the other side of the couple). */
    private fun <T> asUser(user: User, block: suspend () -> T): T {
        val storage = StorageManager.getInstance()
        // The own token is kept and put back in finally, so a failing block still leaves the test
        // signed in as itself; without this, later screen calls would run as the other user.
        val own = storage.token
        storage.token = store.issueToken(user)
        try {
            return runBlocking { block() }
        } finally {
            storage.token = own
        }
    }

    /**
     * Posts under whichever token is stored at the time, so inside asUser the article belongs to
     * that user.
     */
    private fun writeLove(title: String) = runBlocking {
        ApiRepository.createLove(mapOf("type" to "love", "title" to title, "content" to "$title 的内容", "visible_mode" to "2"))
    }

    /**
     * setup() runs create, start and resume; waiting for the loading view to go means the first
     * list load has finished before any title is read.
     */
    private fun open(): LoveActivity = Robolectric.buildActivity(LoveActivity::class.java).setup().get()
        .also { a -> TestServer.waitUntil { a.binding.loadingView.visibility == View.GONE } }

    /**
     * Reads the adapter's submitted currentList, not the laid-out rows.
     */
    private fun titles(a: LoveActivity) = (a.binding.recyclerView.adapter as FunArticleAdapter).currentList.map { it.title }

    /**
     * The avatar click must bring up the overlay; the helper returns only once isBinding is false,
     * so the toast read next comes from this attempt.
     */
    private fun bind(a: LoveActivity, input: String) {
        a.binding.headerContainer.avatarPartner.performClick()
        assertEquals(View.VISIBLE, a.binding.bindOverlay.visibility)
        a.binding.etBindInput.setText(input)
        a.binding.btnBindConfirm.performClick()
        TestServer.waitUntil { !a.isBinding }
    }

    @Test
    fun bindByIdAcceptedMakesThePairAndSharesTheList() {
        val me = TestServer.signIn()
        val lover = store.createUser("lover" + System.nanoTime(), "secret1").apply { name = "小明" }
        writeLove("我的")
        asUser(lover) { writeLove("他的") }
        val activity = open()
        // Unbound, each user lists only their own love article and the partner slot shows the
        // unbound label.
        assertEquals("绑定恋人", activity.binding.headerContainer.tvNamePartner.text.toString())
        assertEquals(listOf("我的"), titles(activity))

        // Binding by uid only records a pending request from me to lover; no pair exists until
        // lover accepts.
        bind(activity, lover.uid)
        assertEquals("绑定请求已发送，等待对方确认", ShadowToast.getTextOfLatestToast())
        assertTrue(LoveEndpoints.pending(store).any { it.fromUserId == me.id && it.toUserId == lover.id })

        // Accepting goes through the API, not the screen, so the screen only learns of the pair by
        // refreshing itself, which the five seconds of main-looper time let run.
        assertEquals(200, asUser(lover) { ApiRepository.acceptLoveBind(LoveBindActionParams(me.id)) }.code)
        assertEquals(lover.id, LoveEndpoints.lover(store, me.id))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        TestServer.waitUntil { activity.binding.headerContainer.tvNamePartner.text.toString() == "小明" }

        // A fresh screen now lists both users' articles, the partner's first here.
        assertEquals(listOf("他的", "我的"), titles(open()))
        activity.binding.btnCreate.performClick()
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(FunEditActivity::class.java.name, edit.component!!.className)
        assertEquals("love", edit.getStringExtra("type"))
    }

    @Test
    fun bindRefusalsShowTheServersWordAndARejectedRequestLeavesNoPair() {
        val me = TestServer.signIn()
        // 139 plus eight digits from nanoTime modulo 10^8, zero-padded: a remainder of 123 gives
        // 13900000123, so each run uses a new eleven-digit number.
        val phone = "139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        val other = store.createPhoneUser(phone)
        val activity = open()

        // The same screen is reused for three attempts: an id the server does not find, my own
        // uid, then the phone, each toast being the server's message.
        bind(activity, "99999999")
        assertEquals("未找到该用户", ShadowToast.getTextOfLatestToast())
        bind(activity, me.uid)
        assertEquals("不能邀请自己", ShadowToast.getTextOfLatestToast())
        bind(activity, phone)
        assertTrue(LoveEndpoints.pending(store).any { it.fromUserId == me.id && it.toUserId == other.id })

        // Rejecting clears my pending request, a later accept then returns 404, and the lover
        // lookup for me stays 0.
        assertEquals(200, asUser(other) { ApiRepository.rejectLoveBind(LoveBindActionParams(me.id)) }.code)
        assertTrue(LoveEndpoints.pending(store).none { it.fromUserId == me.id })
        assertEquals(404, asUser(other) { ApiRepository.acceptLoveBind(LoveBindActionParams(me.id)) }.code)
        assertEquals(0, LoveEndpoints.lover(store, me.id))
    }
}
