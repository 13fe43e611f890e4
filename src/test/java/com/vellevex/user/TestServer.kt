package com.vellevex.user

import android.app.Activity
import android.app.Application.ActivityLifecycleCallbacks
import android.os.Bundle
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.core.content.FileProvider
import com.vellevex.user.common.network.HttpManager
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.repository.ApiRepository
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
    val api: ApiServer by lazy {
        val url = System.getProperty("api.base.url")
        if (url == null) ApiServer().start().also { System.setProperty("api.base.url", it.baseUrl()) }
        else ApiServer().start(URI(url).port)
    }

    val store: Store get() = api.store()

    private val opened = mutableListOf<Activity>()

    /** What DiaryApplication does first, on an empty store of this app's own. */
    fun initStorage(): StorageManager {
        api
        // Screens of an earlier test would otherwise go on listening on the app-wide EventBus.
        opened.filterIsInstance<ComponentActivity>().forEach {
            (it.lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        }
        opened.clear()
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: Bundle?) { opened += activity }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        // FileProvider keeps the cache root of the first test that used it; each test has its own.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
        StorageManager.init(RuntimeEnvironment.getApplication())
        return StorageManager.getInstance().apply { clear() }
    }

    /**
     * A signed-in user, as the app keeps one after login: the server's token and the user info
     * that auth/userinfo returns.
     */
    fun signIn(username: String = "user" + System.nanoTime(), password: String = "secret1"): User {
        val storage = initStorage()
        val user = store.createUser(username, password)
        storage.token = store.issueToken(user)
        storage.userInfo = HttpManager.gson.toJson(runBlocking { ApiRepository.getCurrentUserInfo() }.data)
        return user
    }

    /** Runs the main looper until [done] holds, while background calls to the server finish. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }
}
