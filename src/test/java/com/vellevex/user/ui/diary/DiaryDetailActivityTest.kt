/*
 * Checks that the diary detail screen renders a diary created through the repository: the date as
 * year and month words, day, weekday and time, the mood and weather row, and HTML content whose
 * img tag becomes an ImageSpan with the original URL. It then checks the edit button's intent.
 * Finally it checks that resuming refetches, since the update is made through the repository
 * behind the screen's back.
 */
package com.vellevex.user.ui.diary

import android.content.Intent
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.TestServer.waitUntil
import com.vellevex.user.data.model.DiaryCreateParams
import com.vellevex.user.data.repository.ApiRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DiaryDetailActivityTest {

    @Test
    fun showsTheDiaryAndItsEditButtonOpensTheEditorWithItsIdAndReloadsOnReturn() {
        TestServer.signIn()
        // serverDiary, defined beside DiaryEditActivityTest, creates the diary and returns its id.
        val id = serverDiary("海边", "<p>海风很大</p>\n<img src=\"http://127.0.0.1/x.jpg\"><p>晚上回家</p>", "private_2",
            "😀 开心", "☀️ 晴", date = "2024-05-01", time = "08:30:00")
        // Opened as the secret tab, calendar, trash and autobiography screens open it.
        val intent = Intent(RuntimeEnvironment.getApplication(), DiaryDetailActivity::class.java).putExtra("diary_id", id)
        val screen = Robolectric.buildActivity(DiaryDetailActivity::class.java, intent).setup()
        val a = screen.get()
        val title = a.findViewById<TextView>(R.id.tvDiaryTitle)
        // Loading is asynchronous, so the title appearing marks the end of the first fetch.
        waitUntil { title.text == "海边" }

        fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
        // 2024-05-01 was a Wednesday, which gives 周三; the seconds of 08:30:00 are dropped.
        assertEquals(listOf("二零二四", "五月", "01", "周三", "08:30"), listOf(R.id.tvYear,
            R.id.tvMonth, R.id.tvDay, R.id.tvWeekday,
            R.id.tvTime).map(::text))
        assertEquals("😀 开心" to "☀️ 晴", text(R.id.tvMood) to text(R.id.tvWeather))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.moodWeatherRow).visibility)
        val content = a.findViewById<TextView>(R.id.tvContent).text as Spanned
        assertTrue(content.toString().startsWith("海风很大"))
        assertTrue(content.toString().contains("晚上回家"))
        // single() also asserts that exactly one image span was made from the content.
        assertEquals("http://127.0.0.1/x.jpg", content.getSpans(0, content.length, ImageSpan::class.java).single().source)

        a.findViewById<View>(R.id.btnEdit).performClick()
        val edit = shadowOf(a).nextStartedActivity
        assertEquals(DiaryEditActivity::class.java.name, edit.component!!.className)
        assertEquals(id, edit.getIntExtra("diary_id", 0))

        // Back from the editor, which cleared the mood and weather: the reload hides their row.
        runBlocking { ApiRepository.updateDiary(id, DiaryCreateParams("海边", "<p>海风很大</p>", "private_2", "", "2024-05-01",
            "08:30:00", "default", "default", "medium", "default", "2024-05-01", "0", 0, 0, 4, "", "")) }
        // Pausing and resuming the same controller stands in for returning from the editor. The
        // screen's reload runs on resume, with no new instance built.
        screen.pause().resume()
        waitUntil { a.findViewById<View>(R.id.moodWeatherRow).visibility == View.GONE }
    }
}
