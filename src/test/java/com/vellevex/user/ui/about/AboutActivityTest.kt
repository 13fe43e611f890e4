/*
 * Reaches the about screen the way a user does: it clicks the settings row whose first child reads
 * 关于我们, then builds the intent that settings recorded. It checks the title, logo, app name and
 * version line the screen lays out, in that order.
 */
package com.vellevex.user.ui.about

import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.ui.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {

    @Test
    fun aboutShowsTheLogoNameAndVersion() {
        TestServer.signIn()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SettingsActivity::class.java)).setup().get()
        // first throws if no row's first child reads 关于我们, so a renamed row fails the test here
        // rather than at an assertion.
        val rows = settings.findViewById<ViewGroup>(R.id.cardSettings)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { (it as? ViewGroup)?.getChildAt(0)?.let { t -> (t as TextView).text == "关于我们" } == true }.performClick()
        // Robolectric does not start the next activity on click, so the intent is taken from the
        // settings shadow and built into a real AboutActivity.
        val about = Robolectric.buildActivity(AboutActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()

        assertEquals("关于我们", about.findViewById<TextView>(R.id.tvTitle).text.toString())
        val content = about.findViewById<LinearLayout>(R.id.contentRoot)
        // createdFromResId ties the image to the logo resource, not to its pixels. The content
        // root's children are read by position: image, name, version.
        assertEquals(R.mipmap.logo, shadowOf((content.getChildAt(0) as ImageView).drawable).createdFromResId)
        assertEquals(about.getString(R.string.app_name), (content.getChildAt(1) as TextView).text.toString())
        assertEquals("版本 1.0.0", (content.getChildAt(2) as TextView).text.toString())
    }
}
