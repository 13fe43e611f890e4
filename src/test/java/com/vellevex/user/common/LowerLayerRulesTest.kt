package com.vellevex.user.common

import com.google.gson.reflect.TypeToken
import com.vellevex.user.TestServer
import com.vellevex.user.common.config.CategoryDefaults
import com.vellevex.user.common.config.getMoodLabel
import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.common.network.HttpManager
import com.vellevex.user.data.model.PrivateCategoryItem
import com.vellevex.user.data.model.UserInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LowerLayerRulesTest {

    @Test
    fun moodLabels() {
        assertEquals("😀 开心", getMoodLabel("happy"))
        assertEquals("😀 开心", getMoodLabel("😀 开心"))
        assertEquals("xyz", getMoodLabel("xyz"))
        assertEquals("", getMoodLabel(null))
    }

    @Test
    fun responseDataFallsBackToNullWhenItDoesNotFit() {
        fun <T> parse(json: String, type: TypeToken<ApiResponse<T>>): ApiResponse<T> =
            HttpManager.gson.fromJson(json, type.type)
        val user = object : TypeToken<ApiResponse<UserInfo>>() {}
        val users = object : TypeToken<ApiResponse<List<UserInfo>>>() {}

        val ok = parse("""{"code":200,"message":"ok","data":{"nickname":"a"},"timestamp":5}""", user)
        assertEquals("a", ok.data.nickname)
        assertEquals(5L, ok.timestamp)
        assertNull(parse("""{"code":200,"data":"done"}""", user).data)
        assertNull(parse("""{"code":200,"data":[{"nickname":"a"}]}""", user).data)
        assertNull(parse("""{"code":200,"data":{"nickname":["not","a","string"]}}""", user).data)
        assertEquals(1, parse("""{"code":200,"data":[{"nickname":"a"}]}""", users).data.size)
        val noCode = parse("""{"message":"?"}""", user)
        assertEquals(-1, noCode.code)
        assertFalse(noCode.isSuccess)
    }

    @Test
    fun draftKeysAndUpgradeSnooze() {
        val storage = TestServer.initStorage()
        assertEquals("draft", storage.getDraftKey("draft"))
        storage.userInfo = """{"id":42,"nickname":"a"}"""
        assertEquals("draft_42", storage.getDraftKey("draft"))
        storage.userInfo = """{"uid":"AB12"}"""
        assertEquals("draft_AB12", storage.getDraftKey("draft"))

        assertFalse(storage.isUpgradeInSnooze())
        storage.upgradeSnoozeTime = System.currentTimeMillis() - 60_000
        assertTrue(storage.isUpgradeInSnooze())
        storage.upgradeSnoozeTime = System.currentTimeMillis() - 25 * 60 * 60 * 1000L
        assertFalse(storage.isUpgradeInSnooze())
    }

    @Test
    fun privateCategoriesForMembersAndOthers() = runBlocking {
        val storage = TestServer.initStorage()
        storage.userInfo = """{"id":1,"is_vip":false}"""
        assertEquals(CategoryDefaults.DEFAULTS, CategoryDefaults.getPrivateCategories())
        assertTrue(storage.hasPrivateCategoriesCache())

        storage.userInfo = """{"id":1,"is_vip":true}"""
        storage.privateCategoriesCache = """[{"key":"private_9","name":"读书","icon":"📚","enabled":true}]"""
        val cached = CategoryDefaults.getPrivateCategories()
        assertEquals(listOf("private_9"), cached.map(PrivateCategoryItem::key))

        assertEquals("📝", CategoryDefaults.getIcon("unknown"))
        assertEquals("private_7", CategoryDefaults.getName("private_7"))
        assertEquals("旅行记", CategoryDefaults.getName("private_4"))
    }
}
