/*
 * Checks the repository's session handling against TestServer. A wrong password is refused. A good
 * login's token, once written to the storage that initStorage returns, signs the next call. A 401
 * answer wipes the stored token and user info and calls the listener set on HttpManager once.
 */
package com.vellevex.user.data.repository

import com.vellevex.user.TestServer
import com.vellevex.user.common.network.HttpManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ApiRepositoryTest {

    @Test
    fun loginStoresTokenThatSignsLaterCalls() = runBlocking {
        val storage = TestServer.initStorage()
        TestServer.store.createUser("reader", "secret1").nickname = "读者"

        val refused = ApiRepository.login("reader", "wrong")
        assertFalse(refused.isSuccess)

        val login = ApiRepository.login("reader", "secret1")
        assertTrue(login.isSuccess)
        // The token is written by hand, and this write is what makes isLoggedIn true. The nickname
        // check below passes only if the server sees this user.
        storage.token = login.data.token
        assertTrue(storage.isLoggedIn())

        val info = ApiRepository.getCurrentUserInfo()
        assertEquals(200, info.code)
        assertEquals("读者", info.data.nickname)
    }

    @Test
    fun unauthorizedAnswerClearsSessionAndCallsListener() = runBlocking {
        val storage = TestServer.initStorage()
        storage.token = "expired-token"
        storage.userInfo = "{\"id\":7}"
        var redirected = 0
        HttpManager.setOnUnauthorizedListener { redirected++ }

        // runCatching swallows whatever the 401 call ends in. Only its side effects are checked:
        // one listener call, no login and userInfo reset to an empty string.
        runCatching { ApiRepository.getCurrentUserInfo() }

        assertEquals(1, redirected)
        assertFalse(storage.isLoggedIn())
        assertEquals("", storage.userInfo)
        // HttpManager lets the next 401 redirect again 3 s later.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
    }
}
