/*
 * Keeps one stub API server for the whole test JVM and resets the app's process-wide state
 * whenever a new test begins. Robolectric creates a fresh Application for each test, so beginTest
 * compares the current application with the last one it saw. On a change it resets the server
 * data, destroys the previous test's activities, and clears the cached singletons by reflection.
 * Tests reach this through store, initStorage or signIn, and waitUntil drives the main looper
 * while server calls on other threads complete.
 */
package com.vellevex.user

import android.app.Activity
import android.app.Application
import android.app.Application.ActivityLifecycleCallbacks
import android.os.Bundle
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.core.content.FileProvider
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.vellevex.user.common.network.HttpManager
import com.vellevex.user.common.service.WechatService
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.repository.ApiRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.ApiServer
import stubserver.Store
import stubserver.User
import java.net.URI

/**
 * The replacement API server on the loopback port that "api.base.url" names (the build reserves
 * one and passes it to the tests), so HttpManager reaches it whichever test touches it first.
 */
object TestServer {
    /**
     * Starts lazily and only once. With no "api.base.url" set, the server picks its own port and
     * writes its URL into the property. With the property set, it binds to that URL's port.
     */
    val api: ApiServer by lazy {
        val url = System.getProperty("api.base.url")
        if (url == null) ApiServer().start().also { System.setProperty("api.base.url", it.baseUrl()) }
        else ApiServer().start(URI(url).port)
    }

    /**
     * Every read runs beginTest first, so a test's first access to store wipes whatever earlier
     * tests left behind.
     */
    val store: Store get() = beginTest().let { api.store() }

    /**
     * Filled by the lifecycle callback of the current application. Its contents are destroyed at
     * the next test's start.
     */
    private val opened = mutableListOf<Activity>()

    private var app: Application? = null

    /**
     * At a test's first use of the server: its data starts over, and what earlier tests left in
     * the app's process-wide state goes: their screens (which would go on listening on the
     * app-wide EventBus), HttpManager's 3 s hold on redirecting after a 401 (its delayed reset was
     * dropped with the earlier test's looper), FileProvider's cached roots, the EventBus's replayed
     * last event (a 10002 would close the next signed-in screen at once) and WechatService's
     * client, which the first test's application made (WeChat would answer to that application).
     */
    private fun beginTest() {
        val current = RuntimeEnvironment.getApplication()
        // Comparison is by identity. Within one test, repeated calls find the same application and
        // do nothing.
        if (current !== app) {
            app = current
            api.reset()
            // Pushing ON_DESTROY into each LifecycleRegistry cancels that activity's
            // lifecycleScope coroutines, which stops their EventBus collectors. Activities that
            // are not ComponentActivity are only forgotten, not destroyed.
            opened.filterIsInstance<ComponentActivity>().forEach {
                (it.lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            }
            opened.clear()
            // Registered on the new application, so only activities created in this test are
            // recorded.
            current.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, state: Bundle?) { opened += activity }
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
            // Each reflective lookup throws when the named private field is absent, which makes
            // the test fail right here.
            HttpManager::class.java.getDeclaredField("isRedirecting").apply { isAccessible = true }
                .setBoolean(HttpManager, false)
            FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
                .let { (it.get(null) as MutableMap<*, *>).clear() }
            EventBus::class.java.getDeclaredField("_events").apply { isAccessible = true }
                .let { (it.get(EventBus) as MutableSharedFlow<*>).resetReplayCache() }
            // Replaces the client with one bound to the current application.
            WechatService::class.java.getDeclaredField("wxApi").apply { isAccessible = true }
                .set(WechatService.getInstance(), WXAPIFactory.createWXAPI(current, WechatService.WX_APP_ID, true))
        }
    }

    /** What DiaryApplication does first, on an empty store of this app's own. */
    fun initStorage(): StorageManager {
        // Must run before StorageManager.init so the new application is seen and the reset happens
        // first.
        beginTest()
        val current = RuntimeEnvironment.getApplication()
        StorageManager.init(current)
        // clear() empties the stored data, so each test starts with no token, no user and no
        // cache.
        return StorageManager.getInstance().apply { clear() }
    }

    /**
     * A signed-in user, as the app keeps one after login: the server's token and the user info
     * that auth/userinfo returns.
     */
    fun signIn(username: String = "user" + System.nanoTime(), password: String = "secret1"): User {
        // The nanoTime default gives each call its own username, so repeated sign-ins do not
        // collide on the server.
        val storage = initStorage()
        val user = store.createUser(username, password)
        storage.token = store.issueToken(user)
        // Uses the stored token from the line above, so the two assignments must stay in this
        // order. runBlocking holds the calling thread until the server responds.
        storage.userInfo = HttpManager.gson.toJson(runBlocking { ApiRepository.getCurrentUserInfo() }.data)
        return user
    }

    /** Runs the main looper until [done] holds, while background calls to the server finish. */
    fun waitUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        // done is evaluated before every idle pass, so a condition that already holds returns
        // without idling the looper.
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            // The check runs after each idle pass and throws IllegalStateException("timed out")
            // once the deadline passes.
            check(System.currentTimeMillis() < end) { "timed out" }
            // The short sleep gives background threads time to deliver results between idle
            // passes.
            Thread.sleep(10)
        }
    }
}
