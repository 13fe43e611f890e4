/*
 * Checks two pieces of the auth SDK under Robolectric. The first test opens the privacy dialog and
 * expects its title bar, the page it loads, and closing from the bar. The second test reads an
 * OAID through a content provider that the test registers itself. The answer's "code" field
 * decides whether the "id" is returned.
 */
package com.cmic.gen.sdk

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GenAuthPartsTest {

    @Test
    fun privacyDialogShowsClausePageAndClosesOnBack() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The dialog is built on a real started activity because a dialog needs an activity window
        // in order to show.
        val dialog = PrivacyWebDialog(activity, 0, "服务协议", "https://clause.example/terms")
        dialog.show()

        assertTrue(dialog.isShowing)
        // The integer ids are the ones the dialog assigns to its views. The test finds the title
        // text and the close control through them and confirms each by its behaviour.
        val bar = dialog.findViewById<View>(1118481)
        assertEquals("服务协议", bar.findViewById<TextView>(3355443).text.toString())
        val web = findWebView(dialog.window!!.decorView)
        // Robolectric's shadow records the last URL the WebView was asked to load, so no page is
        // actually fetched.
        assertEquals("https://clause.example/terms", shadowOf(web).lastLoadedUrl)

        bar.findViewById<View>(2236962).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun nubiaOaidIsReadOnlyWhenTheProviderAnswersCodeZero() {
        val context = RuntimeEnvironment.getApplication()
        // Before any provider is registered for the authority, the reader returns an empty string.
        assertEquals("", OaidNubiaProvider(context).getOaid())

        // Registers the provider under the authority the reader queries. From then on, each call
        // returns whatever IdentityProvider.answer holds.
        Robolectric.setupContentProvider(IdentityProvider::class.java, "cn.nubia.identity")
        IdentityProvider.answer = Bundle().apply { putInt("code", 0); putString("id", "oaid-7f3a") }
        assertEquals("oaid-7f3a", OaidNubiaProvider(context).getOaid())
        // Same id, but a code of 1, so the id is ignored and the result is empty again.
        IdentityProvider.answer = Bundle().apply { putInt("code", 1); putString("id", "oaid-7f3a") }
        assertEquals("", OaidNubiaProvider(context).getOaid())
    }

    /**
     * Searches the view tree depth-first and returns the first WebView. A branch with no WebView
     * makes first() throw, runCatching turns that into null, and mapNotNull skips the branch. If
     * no WebView exists anywhere, the outermost call throws.
     */
    private fun findWebView(view: View): WebView =
        view as? WebView ?: (0 until (view as ViewGroup).childCount).asSequence()
            .mapNotNull { i -> (view.getChildAt(i) as? ViewGroup ?: view.getChildAt(i) as? WebView)?.let { runCatching { findWebView(it) }.getOrNull() } }
            .first()

    class IdentityProvider : ContentProvider() {
        companion object {
            /**
             * Lives in the companion object because Robolectric creates the provider instance
             * itself. The test can only reach its answer through shared static state.
             */
            var answer: Bundle? = null
        }

        // Only the "getOAID" method gets an answer. Any other method returns null.
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle? =
            if (method == "getOAID") answer else null

        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
