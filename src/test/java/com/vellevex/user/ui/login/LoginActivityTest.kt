/*
 * Tests LoginActivity's three sign-in paths (account, one-key phone and WeChat), the bind prompt
 * after a login, the agreement gate, and the sign-out after an unauthorized answer, all against
 * the test server. openFromMain starts the activity from a signed-out MainActivity just as a tap
 * there does, and signIn fills the account form. sessionUser checks that the stored token and the
 * stored user info name the same server account. laterThenMain and assertMainOpened end each flow,
 * where the activity has to start MainActivity and finish. System properties set before a test
 * decide the phone number and the WeChat openid the login ends up with.
 */
package com.vellevex.user.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.TestServer.waitUntil
import com.vellevex.user.common.network.HttpManager
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.UserInfo
import com.vellevex.user.ui.home.HomeFragment
import com.vellevex.user.ui.main.MainActivity
import com.vellevex.user.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubserver.User
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * Getters read the current application and storage on every use rather than once per test
     * instance.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val storage get() = StorageManager.getInstance()

    /**
     * idleFor runs main-looper tasks due within ms; the default 0 runs only those already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun main(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()

    private fun build(intent: Intent): LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()

    /** Opened as the signed-out main screen opens it: [from] is the my tab's user card or the create button. */
    private fun openFromMain(from: Int): LoginActivity {
        val main = main()
        // The user card sits on the my tab, so that tab is opened and the looper idled before the
        // card is clicked.
        if (from == R.id.layoutUserInfo) main.click(R.id.tabMy).also { idle() }
        main.click(from)
        // The intent the main screen started is replayed into a built LoginActivity, so the login
        // sees the same extras.
        return build(shadowOf(main).nextStartedActivity)
    }

    private fun LoginActivity.signIn(username: String, password: String = "secret1") {
        findViewById<EditText>(R.id.etUsername).setText(username)
        findViewById<EditText>(R.id.etPassword).setText(password)
        click(R.id.btnLogin)
    }

    /** The account the stored session belongs to, checked against the server. */
    private fun sessionUser(): User {
        // The token stored by the login must map to a server account.
        val user = TestServer.store.userForToken(storage.token)
        // The stored user info, parsed with the app's Gson, has to carry the same id as the
        // token's account.
        assertEquals(user.id, HttpManager.gson.fromJson(storage.userInfo, UserInfo::class.java).id)
        return user
    }

    /** The bind prompt closes ("later") and the login goes on to the main screen. */
    private fun LoginActivity.laterThenMain() {
        click(R.id.btnBindLater)
        idle(1000)
        assertMainOpened()
    }

    private fun LoginActivity.assertMainOpened() {
        // A second of idling lets the delayed start of MainActivity run before it is checked.
        idle(1000)
        assertEquals(MainActivity::class.java.name, shadowOf(this).nextStartedActivity.component!!.className)
        assertTrue(isFinishing)
    }

    @Test
    fun accountLoginFromTheMyTabStoresTheSessionAndGoesOnAfterTheBindPrompt() {
        // Storage is set up with no sign-in, so the main screen opens signed out.
        TestServer.initStorage()
        val user = TestServer.store.createUser("reader", "secret1")
        val login = openFromMain(R.id.layoutUserInfo)
        // Every path below is refused until the agreement is ticked.
        login.click(R.id.layoutAgree)
        login.signIn("reader")

        waitUntil { login.shown(R.id.bindOverlay) }
        assertEquals("绑定微信", login.text(R.id.bindTitle))
        // assertSame requires the very account object from the store, not just an equal one.
        assertSame(user, sessionUser())
        login.laterThenMain()
        assertTrue(storage.isPrivacyAgreed())
        // No log line may hold a bearer token or the password.
        assertTrue(ShadowLog.getLogs().none { "Bearer" in it.msg || "secret1" in it.msg })
    }

    @Test
    fun oneKeyLoginSignsInTheDevicesNumber() {
        // "137" plus the nanoTime remainder of up to 8 digits, padded with zeros to 11 characters:
        // a remainder of 12345 gives 13712345, then 13712345000.
        val phone = ("137" + System.nanoTime() % 100_000_000).padEnd(11, '0')
        System.setProperty("secverify.phone", phone)
        TestServer.initStorage()
        val login = openFromMain(R.id.tabCreate)
        login.click(R.id.layoutAgree)
        login.click(R.id.layoutOneKey)

        waitUntil { login.shown(R.id.bindOverlay) }
        assertEquals(phone, sessionUser().phone)
        login.laterThenMain()
    }

    @Test
    fun wechatLoginTakesTheCodeThroughWXEntryActivity() {
        val openid = "wx" + System.nanoTime()
        System.setProperty("wechat.openid", openid)
        TestServer.initStorage()
        val login = openFromMain(R.id.tabCreate)
        login.click(R.id.layoutAgree)
        login.click(R.id.layoutWechat)

        // WeChat answers through the app's WXEntryActivity.
        idle()
        val answer = shadowOf(app).nextStartedActivity
        assertEquals(WXEntryActivity::class.java.name, answer.component!!.className)
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, answer).setup().get()
        // WXEntryActivity finishes right after handing the code on.
        assertTrue(entry.isFinishing)

        // A WeChat account without a phone is asked to bind one.
        waitUntil { login.shown(R.id.bindOverlay) }
        // The WeChat account has no phone, so the prompt asks for a phone instead of WeChat.
        assertEquals("绑定手机号", login.text(R.id.bindTitle))
        assertEquals(openid, sessionUser().wechatOpenid)
        login.laterThenMain()
    }

    @Test
    fun unauthorizedAnswerClearsTheSessionAndOpensLogin() {
        val user = TestServer.signIn()
        val main = main()
        main.click(R.id.tabMy)
        waitUntil { main.findViewById<TextView>(R.id.tvNickname)?.text == user.username }
        // Revoking the token on the server makes the next request unauthorized.
        TestServer.store.revokeToken(storage.token)

        // Opening the message tab sends a request, which gets the unauthorized answer.
        main.click(R.id.tabMessage)
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        // The login opens in a new task that replaces the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
        assertFalse(storage.isLoggedIn())
        // Both the login flag and the stored user info are cleared.
        assertEquals("", storage.userInfo)
        // Event 10002: the main screen goes back to the home tab, the my tab shows no one.
        waitUntil { main.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } }
        assertEquals("未登录", main.text(R.id.tvNickname))
        // The replayed login intent shows the account form's login button.
        assertTrue(build(intent).shown(R.id.btnLogin))
    }

    @Test
    fun nothingSignsInWithoutTheAgreement() {
        TestServer.initStorage()
        val user = TestServer.store.createUser("reader", "secret1")
        val login = build(Intent(app, LoginActivity::class.java))
        // Account form, one-key and WeChat are each tried without the agreement.
        for (action in listOf({ login.signIn("reader") }, { login.click(R.id.layoutOneKey) }, { login.click(R.id.layoutWechat) })) {
            action()
            idle(1000)
            assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast())
            // Clearing the toast makes each round read only the toast it raised.
            ShadowToast.reset()
        }
        // No activity was started by any of the three tries.
        assertNull(shadowOf(app).nextStartedActivity)
        // The account's login count stays 0, so no attempt reached the server.
        assertEquals(0, user.logins)
        assertFalse(storage.isLoggedIn())
    }

    @Test
    fun bindPromptShowsOncePerUserAndOnlyForTheMissingBinding() {
        TestServer.initStorage()
        TestServer.store.createUser("reader", "secret1")
        // This account already has WeChat bound, so no prompt is expected for it.
        TestServer.store.createUser("bound", "secret1").wechatOpenid = "wx-bound"
        // Each login builds a fresh activity and waits for either the success toast or the prompt,
        // since only one of them appears.
        fun login(username: String) = build(Intent(app, LoginActivity::class.java)).apply {
            ShadowToast.reset()
            click(R.id.layoutAgree)
            signIn(username)
            waitUntil { ShadowToast.getTextOfLatestToast() == "登录成功" || shown(R.id.bindOverlay) }
        }

        login("reader").apply { assertTrue(shown(R.id.bindOverlay)) }.laterThenMain()
        // Seen once: the next login of the same user goes straight on.
        login("reader").apply { assertFalse(shown(R.id.bindOverlay)) }.assertMainOpened()
        // WeChat already bound: no prompt.
        login("bound").apply { assertFalse(shown(R.id.bindOverlay)) }.assertMainOpened()
    }
}
