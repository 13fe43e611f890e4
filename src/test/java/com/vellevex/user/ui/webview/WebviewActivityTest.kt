/*
 * Tests WebviewActivity's launch helpers. A bare caller Activity invokes start or startUrl, the
 * recorded intent is used to build the web view activity, and the URL loaded by the WebView in
 * webContainer is read through its shadow. An unknown page type loads nothing and shows the error
 * layout instead.
 */
package com.vellevex.user.ui.webview

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.vellevex.user.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebviewActivityTest {

    private fun open(start: (Activity) -> Unit): WebviewActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(caller)
        // nextStartedActivity consumes the intent the helper recorded on the caller.
        val intent: Intent = shadowOf(caller).nextStartedActivity
        return Robolectric.buildActivity(WebviewActivity::class.java, intent).setup().get()
    }

    private fun loadedUrl(activity: Activity): String? {
        val container = activity.findViewById<ViewGroup>(R.id.webContainer)
        // Returns null when the container's first child is not a WebView, so a page that never
        // created one reads as "no URL".
        return (container.getChildAt(0) as? WebView)?.let { shadowOf(it).lastLoadedUrl }
    }

    @Test
    fun eachPageTypeLoadsItsPageAndBackFinishes() {
        // Each page type is paired with the URL it must load, checked in turn on a fresh activity.
        mapOf(
            "privacy" to "https://host.example/oprivacy.html",
            "agreement" to "https://host.example/oagreement.html",
            "vipagreement" to "https://host.example/vipagreement.html"
        ).forEach { (type, url) ->
            val activity = open { WebviewActivity.start(it, type) }
            assertEquals(url, loadedUrl(activity))

            activity.findViewById<View>(R.id.btnBack).performClick()
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun customUrlLoadsAndNoPageShowsTheError() {
        val custom = open { WebviewActivity.startUrl(it, "https://host.example/invite?code=7", "邀请") }
        assertEquals("https://host.example/invite?code=7", loadedUrl(custom))

        val none = open { WebviewActivity.start(it, "unknown") }
        // The unknown type never loads a URL.
        assertEquals(null, loadedUrl(none))
        assertEquals(View.VISIBLE, none.findViewById<View>(R.id.layoutError).visibility)
        assertEquals("页面配置异常", none.findViewById<TextView>(R.id.tvErrorMsg).text.toString())
    }
}
