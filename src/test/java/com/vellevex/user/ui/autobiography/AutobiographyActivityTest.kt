/*
 * Tests the autobiography home screen against TestServer. The profile header and both tabbed lists
 * come from the server, and the title dialog and the cover crop write back to the profile.
 * Deleting an autobiography also removes its source diary. The AutobiographyTesting helpers seed
 * rows, find and tap them, run the looper and read toasts and server lists. The activity's
 * listAdapters, emptyViews and isLoadeds are indexed by tab, 0 and 1.
 */
package com.vellevex.user.ui.autobiography

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.TestServer.waitUntil
import com.vellevex.user.data.model.UpdateAutobiographyProfileParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.autobiography.AutobiographyTesting.advance
import com.vellevex.user.ui.autobiography.AutobiographyTesting.row
import com.vellevex.user.ui.autobiography.AutobiographyTesting.seed
import com.vellevex.user.ui.autobiography.AutobiographyTesting.serverList
import com.vellevex.user.ui.autobiography.AutobiographyTesting.tap
import com.vellevex.user.ui.autobiography.AutobiographyTesting.toast
import com.yalantis.ucrop.UCrop
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AutobiographyActivityTest {

    private fun open(): AutobiographyActivity = Robolectric.buildActivity(
        AutobiographyActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), AutobiographyActivity::class.java)
    ).setup().get()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun profile() = runBlocking { ApiRepository.getAutobiographyProfile() }.data!!

    @Test
    fun profileAndBothListsComeFromTheServerAndTheTitleIsChanged() {
        TestServer.signIn()
        // After one seed, the header counts one autobiography and one source, and both tabs list a
        // 童年 row.
        seed("童年")
        runBlocking { ApiRepository.updateAutobiographyProfile(UpdateAutobiographyProfileParams(title = "我的前半生")) }
        val a = open()
        waitUntil { text(a, R.id.tvTitle) == "我的前半生" }
        assertEquals("📝 自传1 篇", text(a, R.id.tvTotalArticles))
        assertEquals("📄 原文 1 篇", text(a, R.id.tvSourceArticles))
        row(a.window.decorView, a.listAdapters[0], "童年")
        a.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        row(a.window.decorView, a.listAdapters[1], "童年")

        a.findViewById<View>(R.id.tvTitle).performClick()
        // The dialog's view is an EditText. The surrounding spaces are dropped on save, as both
        // the screen and the profile read the trimmed title.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        (shadowOf(dialog).view as EditText).setText("  我的一生故事  ")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { toast() == "标题已更新" }
        assertEquals("我的一生故事", text(a, R.id.tvTitle))
        assertEquals("我的一生故事", profile().title)
    }

    @Test
    fun bothTabsWithoutRowsShowNoDiaries() {
        TestServer.signIn()
        val a = open()
        for (tab in 0..1) {
            a.findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
            // The list answers before the pager's next frame binds the page.
            waitUntil { a.isLoadeds[tab] }
            advance()
            assertEquals(View.VISIBLE, a.emptyViews[tab]!!.visibility)
        }
    }

    @Test
    fun coverIsPickedCroppedAndUploaded() {
        TestServer.signIn()
        val a = open()
        val activity = shadowOf(a)
        a.findViewById<View>(R.id.tvCoverPlaceholder).performClick()
        // The cover flow takes two activity results. The picker's content uri goes into a UCrop
        // intent, and UCrop's output uri names the cacheDir file that gets uploaded.
        val pick = activity.nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        val picked = Uri.parse("content://media/external/images/media/7")
        activity.receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))

        val crop = activity.nextStartedActivityForResult.intent
        assertEquals(picked, crop.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI))
        val output = crop.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        // A 6x4 JPEG is written under the output uri's last segment in cacheDir, so the upload
        // sends real bytes.
        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        File(a.cacheDir, output.lastPathSegment!!).writeBytes(jpeg)
        activity.receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))

        waitUntil { toast() == "封面更新成功" }
        // The profile's coverImage url serves back exactly the bytes written above.
        assertArrayEquals(jpeg, URL(profile().coverImage).readBytes())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ivCover).visibility)
    }

    @Test
    fun deletingAnAutobiographyTakesItsSourceAlong() {
        TestServer.signIn()
        seed("留下")
        seed("删掉")
        val a = open()
        row(a.window.decorView, a.listAdapters[0], "删掉").performLongClick()
        assertEquals("删除自传", text(a, R.id.tvDeleteTitle))
        // Pressed, then slid off the button before lifting: nothing is deleted, the modal stays.
        val t = SystemClock.uptimeMillis()
        // Down at 0,0 and up at -100,-100, outside the button, so no click fires.
        a.findViewById<View>(R.id.btnDelete).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        a.findViewById<View>(R.id.btnDelete).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, -100f, -100f, 0))
        advance()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.deleteOverlay).visibility)
        assertEquals(2, serverList("autobiography").size)
        // tap sends a full press. Success removes the row and the overlay, and removes both the 删掉
        // autobiography and its source diary on the server.
        tap(a.findViewById(R.id.btnDelete))
        waitUntil { toast() == "删除成功" && a.listAdapters[0].itemCount == 1 }
        advance()
        assertEquals(listOf("留下"), serverList("autobiography").map { it.title })
        assertEquals(listOf("留下"), serverList("diary").map { it.title })
        assertEquals(View.GONE, a.findViewById<View>(R.id.deleteOverlay).visibility)
        assertTrue(a.listAdapters[0].items.none { it.title == "删掉" })
    }
}
