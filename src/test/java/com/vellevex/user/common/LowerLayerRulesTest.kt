/*
 * Tests app rules below the screens. It checks mood label lookup, Gson parsing of ApiResponse when
 * data has the wrong shape, per-user draft keys and the upgrade snooze window, and private
 * categories for members and non-members against the TestServer stub. It also covers
 * PullRefreshLayout touch handling. Tests that need storage or a user go through TestServer, so
 * server data and process-wide state are reset at the start of each test.
 */
package com.vellevex.user.common

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.google.gson.reflect.TypeToken
import com.vellevex.user.TestServer
import com.vellevex.user.common.config.CategoryDefaults
import com.vellevex.user.common.config.getMoodLabel
import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.common.network.HttpManager
import com.vellevex.user.common.widget.PullRefreshLayout
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.PrivateCategoryItem
import com.vellevex.user.data.model.SaveCategoryParams
import com.vellevex.user.data.model.UserInfo
import com.vellevex.user.data.repository.ApiRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LowerLayerRulesTest {

    @Test
    fun moodLabels() {
        // A known key maps to its label, and passing in a label returns it unchanged.
        assertEquals("😀 开心", getMoodLabel("happy"))
        assertEquals("😀 开心", getMoodLabel("😀 开心"))
        // An unknown value passes through as it is, and null becomes an empty string.
        assertEquals("xyz", getMoodLabel("xyz"))
        assertEquals("", getMoodLabel(null))
    }

    @Test
    fun responseDataFallsBackToNullWhenItDoesNotFit() {
        // The TypeToken keeps the generic type of data, so Gson knows which shape to expect.
        fun <T> parse(json: String, type: TypeToken<ApiResponse<T>>): ApiResponse<T> =
            HttpManager.gson.fromJson(json, type.type)
        val user = object : TypeToken<ApiResponse<UserInfo>>() {}
        val users = object : TypeToken<ApiResponse<List<UserInfo>>>() {}

        val ok = parse("""{"code":200,"message":"ok","data":{"nickname":"a"},"timestamp":5}""", user)
        assertEquals("a", ok.data.nickname)
        assertEquals(5L, ok.timestamp)
        // When data does not fit the declared type, as with a string, an array in place of an
        // object, or a nested field of the wrong kind, data comes back null instead of throwing.
        assertNull(parse("""{"code":200,"data":"done"}""", user).data)
        assertNull(parse("""{"code":200,"data":[{"nickname":"a"}]}""", user).data)
        assertNull(parse("""{"code":200,"data":{"nickname":["not","a","string"]}}""", user).data)
        // With a list type declared, the same array parses into one element.
        assertEquals(1, parse("""{"code":200,"data":[{"nickname":"a"}]}""", users).data.size)
        val noCode = parse("""{"message":"?"}""", user)
        // A missing code parses as -1, which does not count as success.
        assertEquals(-1, noCode.code)
        assertFalse(noCode.isSuccess)
    }

    @Test
    fun draftKeysAndUpgradeSnooze() {
        // Starts on empty storage, so there is no user yet and the key is the bare prefix.
        val storage = TestServer.initStorage()
        assertEquals("draft", storage.getDraftKey("draft"))
        storage.userInfo = """{"id":42,"nickname":"a"}"""
        // A numeric id is appended after an underscore. For example, id 42 gives "draft_42".
        assertEquals("draft_42", storage.getDraftKey("draft"))
        storage.userInfo = """{"uid":"AB12"}"""
        // When there is no id, the string uid is used instead, which gives "draft_AB12".
        assertEquals("draft_AB12", storage.getDraftKey("draft"))

        assertFalse(storage.isUpgradeInSnooze())
        // A snooze set one minute ago still applies, while one set 25 hours ago no longer does.
        // That puts the window's end between these two ages.
        storage.upgradeSnoozeTime = System.currentTimeMillis() - 60_000
        assertTrue(storage.isUpgradeInSnooze())
        storage.upgradeSnoozeTime = System.currentTimeMillis() - 25 * 60 * 60 * 1000L
        assertFalse(storage.isUpgradeInSnooze())
    }

    @Test
    fun privateCategoriesForMembersAndOthers() = runBlocking {
        // The server user becomes a member and saves one private category, "private_2", which only
        // the member path is expected to fetch.
        val user = TestServer.signIn()
        TestServer.store.setVip(user, 30)
        ApiRepository.savePrivateCategories(SaveCategoryParams(listOf(PrivateCategoryItem("private_2", "备忘记"))))
        val storage = StorageManager.getInstance()
        storage.userInfo = """{"id":1,"is_vip":false}"""
        // A non-member gets the defaults, and the lookup fills the category cache.
        assertEquals(CategoryDefaults.DEFAULTS, CategoryDefaults.getPrivateCategories())
        assertTrue(storage.hasPrivateCategoriesCache())

        // The defaults cached while he was no member are no list of his: a member gets his own.
        storage.userInfo = """{"id":1,"is_vip":true}"""
        // Even though a cache now exists, a member gets the server's list instead of the defaults
        // that were cached during non-member state.
        assertEquals(listOf("private_2"), CategoryDefaults.getPrivateCategories().map(PrivateCategoryItem::key))
        // With a member's list written straight into the cache, the next lookup returns that
        // cached list.
        storage.privateCategoriesCache = """[{"key":"private_9","name":"读书","icon":"📚","enabled":true}]"""
        val cached = CategoryDefaults.getPrivateCategories()
        assertEquals(listOf("private_9"), cached.map(PrivateCategoryItem::key))

        // An unknown key falls back to a default icon. An unknown private key is shown as the key
        // itself, while a known one maps to its name.
        assertEquals("📝", CategoryDefaults.getIcon("unknown"))
        assertEquals("private_7", CategoryDefaults.getName("private_7"))
        assertEquals("旅行记", CategoryDefaults.getName("private_4"))
    }

    @Test
    fun pullRefreshLeavesATapToItsContentAndAReleaseWhileRefreshingStartsNoOtherRefresh() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A bare View child is enough to receive clicks. The layout is given a window so that it
        // measures and lays out before the first touch.
        val layout = PullRefreshLayout(activity)
        var clicks = 0
        var refreshes = 0
        layout.addView(View(activity).apply { setOnClickListener { clicks++ } })
        layout.setOnRefreshListener { refreshes++ }
        activity.setContentView(layout)
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        // Every event has the same down time and event time and the same x, so only the action and
        // y change. The y values are chosen relative to the layout's touch slop.
        fun touch(action: Int, y: Float) = layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))

        // A finger that shakes by a pixel still taps.
        touch(MotionEvent.ACTION_DOWN, 10f)
        touch(MotionEvent.ACTION_MOVE, 11f)
        touch(MotionEvent.ACTION_UP, 11f)
        looper.idle()
        // A one-pixel move stays under the slop, so the layout passes the tap to its child and
        // does not treat it as a pull.
        assertEquals(1, clicks)

        // Calling setRefreshing(true) directly does not count as a refresh, and the 500 ms idle
        // lets any animation finish.
        layout.setRefreshing(true)
        looper.idleFor(Duration.ofMillis(500))
        touch(MotionEvent.ACTION_DOWN, 10f)
        touch(MotionEvent.ACTION_UP, 10f)
        looper.idleFor(Duration.ofMillis(500))
        // A press and release with no pull while already refreshing leaves the refresh listener
        // uncalled.
        assertEquals(0, refreshes)
    }
}
