/*
 * Checks InviteActivity against the test server. After two invites are recorded for the signed-in
 * user, it shows the count and VIP days and hides the QR placeholder. It also draws a QR code that
 * ZXing reads back as a link ending in the user's uid.
 */
package com.vellevex.user.ui.invite

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.TestServer.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.InviteEndpoints

@RunWith(RobolectricTestRunner::class)
class InviteActivityTest {

    @Test
    fun showsTheStatsAndDrawsTheInviteLinkAsAQrCode() {
        val user = TestServer.signIn()
        // Each recorded invite adds a fresh friend account, so the expected count is 2.
        repeat(2) { InviteEndpoints.recordInvite(TestServer.store, user, TestServer.store.createUser("friend" + System.nanoTime(), "secret1")) }
        val app = RuntimeEnvironment.getApplication()
        val a = Robolectric.buildActivity(InviteActivity::class.java, Intent(app, InviteActivity::class.java)).setup().get()
        val count = a.findViewById<TextView>(R.id.tvInviteCount)
        val qr = a.findViewById<ImageView>(R.id.ivQRCode)
        // The wait holds until both the count and the QR bitmap have been filled in.
        waitUntil { count.text == "2" && qr.drawable is BitmapDrawable }
        // The VIP days text comes from the server's stats for the two recorded invites.
        assertEquals("14天", a.findViewById<TextView>(R.id.tvVipDays).text)
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvQRPlaceholder).visibility)

        // The drawn modules read back (transparent ground as white) as the invite link with the uid.
        val bitmap = (qr.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // An ARGB pixel whose top byte is 0 is fully transparent; setting it to -1, opaque white,
        // keeps its zero RGB from reading as black.
        for (i in pixels.indices) if (pixels[i] ushr 24 == 0) pixels[i] = -1
        // The pixels go through a luminance source and HybridBinarizer to QRCodeReader, which
        // throws if it finds no code.
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        // The decoded text is the assertion message, so a failure shows what was read.
        assertTrue(text, text.endsWith("?inviter=${user.uid}"))
    }
}
