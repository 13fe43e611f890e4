/*
 * Robolectric tests for ProfileActivity that check each edit against the test server: nickname,
 * avatar pick and crop, phone binding with account merge, WeChat binding, uid change rules and
 * password reset. Each test signs in, opens the screen, taps a row to open its panel and then its
 * confirm button through the view binding. Because each save is asynchronous, results are awaited
 * with waitUntil on a view or the latest toast. WeChat's answer is delivered by hand to
 * WechatService once the app has a pending auth request. A phone number for one-key verification
 * is set beforehand through simPhone.
 */
package com.vellevex.user.ui.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.vellevex.user.TestServer
import com.vellevex.user.TestServer.waitUntil
import com.vellevex.user.common.network.HttpManager
import com.vellevex.user.common.service.WechatService
import com.vellevex.user.data.local.StorageManager
import com.yalantis.ucrop.UCrop
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.User
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Opened as MyFragment opens it. */
    private fun open(): ProfileActivity =
        Robolectric.buildActivity(ProfileActivity::class.java, Intent(app, ProfileActivity::class.java)).setup().get()

    /** The cached user info after a change made on the server's side. */
    private fun recache(user: User) {
        // Used after a field is changed directly on the server's user, so the screen opened next
        // starts from the updated profile.
        StorageManager.getInstance().userInfo = HttpManager.gson.toJson(user.info())
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** The SIM number the SecVerify stand-in verifies. */
    private fun simPhone() = ("139" + System.nanoTime() % 100_000_000).padEnd(11, '0')
        .also { System.setProperty("secverify.phone", it) }

    /** Plays WeChat's answer to the pending SendAuth.Req, as WXEntryActivity hands it over. */
    private fun answerWechat(openid: String) {
        // Waits until the app has a pending auth request; delivering the answer earlier would
        // leave nothing for it to complete.
        waitUntil { WechatService.pendingAuthDeferred != null }
        // errCode 0 marks a successful authorisation, and the code carries the openid of the
        // WeChat account that answered.
        WechatService.getInstance().handleAuthResponse(SendAuth.Resp().apply { errCode = 0; code = "wxcode:$openid" })
    }

    @Test
    fun nicknameChangeIsSavedAndShown() {
        val user = TestServer.signIn()
        val a = open()
        // Tapping the row opens the nickname panel, so its field and confirm button can be used.
        a.binding.layoutNickname.performClick()
        a.binding.etNickname.setText("新的昵称")
        a.binding.btnNicknameConfirm.performClick()
        waitUntil { a.binding.tvNicknameValue.text == "新的昵称" }
        // The server's copy of the user holds the new name, not just the screen.
        assertEquals("新的昵称", user.name)
        assertEquals("昵称修改成功", toast())
    }

    @Test
    fun avatarIsPickedCroppedUploadedAndSaved() {
        val user = TestServer.signIn()
        val a = open()
        val activity = shadowOf(a)
        // The avatar row first starts a content picker; that pick is answered here with a media
        // URI.
        a.binding.layoutAvatar.performClick()
        val pick = activity.nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        val picked = Uri.parse("content://media/external/images/media/1")
        activity.receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))

        // uCrop writes the cropped square to the output URI it was given.
        val crop = activity.nextStartedActivityForResult.intent
        // The crop step is started on the picked image.
        assertEquals(picked, crop.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI))
        val output = crop.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        // The cropped JPEG is written to the file named by the output URI's last path segment in
        // cacheDir, where the activity reads it back.
        File(a.cacheDir, output.lastPathSegment!!).writeBytes(jpeg)
        activity.receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))

        waitUntil { toast() == "头像更新成功" }
        // The avatar URL saved on the server serves exactly the uploaded bytes.
        assertArrayEquals(jpeg, URL(user.avatar).readBytes())
        assertEquals(View.VISIBLE, a.binding.ivAvatar.visibility)
    }

    @Test
    fun phoneIsBoundThroughOneKeyVerifyAndAHeldNumberMergedAfterConfirming() {
        // The number is chosen before sign-in, so verification returns it when binding starts.
        val phone = simPhone()
        val user = TestServer.signIn()
        val a = open()
        a.binding.layoutPhone.performClick()
        a.binding.btnPhoneBindConfirm.performClick()
        // The display is masked: the first 3 digits, four stars, then the last 4, so 13912345670
        // shows as 139****5670.
        waitUntil { a.binding.tvPhoneValue.text == phone.take(3) + "****" + phone.takeLast(4) }
        assertEquals(phone, user.phone)

        // A number another account holds: the merge prompt, then the merge.
        val held = simPhone()
        // simPhone now points verification at a number already held by another account.
        val holder = TestServer.store.createPhoneUser(held)
        val merging = TestServer.signIn()
        val b = open()
        b.binding.layoutPhone.performClick()
        b.binding.btnPhoneBindConfirm.performClick()
        waitUntil { b.binding.mergeOverlay.visibility == View.VISIBLE }
        // Nothing is bound until the merge is confirmed.
        assertNull(merging.phone)
        b.binding.btnMergeConfirm.performClick()
        waitUntil { toast() == "账号合并成功，手机号已绑定" }
        assertEquals(held, merging.phone)
        // After the merge, the account that held the number is gone from the store.
        assertNull(TestServer.store.user(holder.id))
    }

    @Test
    fun wechatIsBoundThroughItsAnswerAndThenChecksAPasswordReset() {
        // The service needs init before bind requests can be issued.
        WechatService.getInstance().init(app)
        val openid = "openid" + System.nanoTime()
        val user = TestServer.signIn()
        val a = open()
        a.binding.layoutWechat.performClick()
        a.binding.btnWechatBindConfirm.performClick()
        answerWechat(openid)
        waitUntil { a.binding.tvWechatValue.text == "已绑定" }
        assertEquals(openid, user.wechatOpenid)

        a.binding.layoutPassword.performClick()
        // Once WeChat is bound, the password panel verifies through a WeChat authorisation instead
        // of the phone.
        assertEquals("微信授权校验", a.binding.btnPasswordVerify.text)
        a.binding.etNewPassword.setText("wxpass1")
        a.binding.etConfirmPassword.setText("wxpass1")
        a.binding.btnPasswordVerify.performClick()
        // The reset triggers a second auth request, which needs its own answer.
        answerWechat(openid)
        waitUntil { toast() == "密码设置成功" }
        assertEquals(true, user.checkPassword("wxpass1"))

        // The same WeChat for another account: the merge prompt tells of the WeChat.
        TestServer.signIn()
        val b = open()
        b.binding.layoutWechat.performClick()
        b.binding.btnWechatBindConfirm.performClick()
        answerWechat(openid)
        waitUntil { b.binding.mergeOverlay.visibility == View.VISIBLE }
        assertEquals("该微信已绑定其他账号，是否合并账号？", b.binding.tvMergeMessage.text.toString())
    }

    @Test
    fun idChangeFollowsItsRulesOnceAMonth() {
        val user = TestServer.signIn()
        // This account's uid is the one to collide with.
        val taken = TestServer.store.createUser("other" + System.nanoTime(), null)
        val a = open()
        fun submit(id: String) {
            a.binding.layoutUid.performClick()
            a.binding.etUid.setText(id)
            a.binding.btnUidConfirm.performClick()
        }
        submit("7")
        // Asserted without waiting, so this refusal comes before any request is made.
        assertEquals("该uid已被使用", toast())
        submit("ab-1")
        // Also immediate: the hyphen fails the character rule.
        assertEquals("ID只能包含字母和数字，最多11位", toast())
        submit(taken.uid)
        // This uid passes the local checks and is refused by the server, so the wait also covers
        // the loading overlay closing.
        waitUntil { toast() == "该uid已被使用" && a.binding.loadingOverlay.visibility == View.GONE }
        assertEquals(user.uid, a.binding.tvUidValue.text)

        val id = "U" + System.nanoTime() % 1_000_000_000
        // The lowercase form is submitted, and both the display and the server end up with the
        // uppercase id.
        submit(id.lowercase())
        waitUntil { a.binding.tvUidValue.text == id }
        assertEquals(id, user.uid)
        // Changed just now: 30 days to wait, from the cached change time.
        a.binding.layoutUid.performClick()
        assertEquals("距下次可修改还有 30 天", a.binding.tvUidHint.text)
        // Once the wait message is shown, the confirm button stays disabled.
        assertFalse(a.binding.btnUidConfirm.isEnabled)
    }

    @Test
    fun passwordRulesThenAResetThroughThePhoneCheck() {
        // This account has no phone or WeChat, so the password panel warns and cannot verify.
        TestServer.signIn()
        val bare = open()
        bare.binding.layoutPassword.performClick()
        assertEquals(View.VISIBLE, bare.binding.layoutPasswordWarning.visibility)
        assertFalse(bare.binding.btnPasswordVerify.isEnabled)

        val user = TestServer.signIn()
        user.phone = simPhone()
        // The phone is set directly on the server's user and then recached, so the next screen
        // offers phone verification.
        recache(user)
        val a = open()
        fun submit(password: String, confirm: String) {
            a.binding.etNewPassword.setText(password)
            a.binding.etConfirmPassword.setText(confirm)
            a.binding.btnPasswordVerify.performClick()
        }
        a.binding.layoutPassword.performClick()
        assertEquals("本机一键校验", a.binding.btnPasswordVerify.text)
        submit("12345", "12345")
        // Length and confirmation checks run before verification and show their toasts at once.
        assertEquals("新密码至少6位", toast())
        submit("123456", "1234567")
        assertEquals("两次输入的密码不一致", toast())
        submit("newpass1", "newpass1")
        waitUntil { toast() == "密码设置成功" }
        assertEquals(true, user.checkPassword("newpass1"))
    }
}
