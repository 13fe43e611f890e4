/*
 * Robolectric tests for SearchActivity, which searches the signed-in user's diaries and fun
 * diaries by keyword. They cover paging, a type filter popup, a date range dialog, and the
 * welcome, results and empty states. Data is created on the test server through ApiRepository
 * before the screen opens. The keyword is typed and submitted through the IME search action, and
 * results are read as titles from the laid-out rows. waitFor advances the main looper 20 ms on
 * each poll, so posted UI work and delayed searches run while it waits.
 */
package com.vellevex.user.ui.search

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.data.model.ArticleAppendParams
import com.vellevex.user.data.model.DiaryCreateParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.article.ArticleDetailActivity
import com.vellevex.user.ui.diary.DiaryDetailActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    @Test
    fun keywordFindsTheServersDiariesPagesAndTheTypeFilterSwitchesToFunDiaries() {
        TestServer.signIn()
        // Twelve matching diaries dated May 1 to 12; %02d pads the day to two digits.
        val ids = (1..12).map { diary("周末爬山 $it", "2024-05-%02d".format(it)) }
        diary("工作日志", "2024-05-20")
        val funId = article("周末野餐")
        val activity = open()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.welcomeContainer).visibility)

        search(activity, "周末")
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The first page holds 10 results, newest date first.
        waitFor { list.adapter!!.itemCount == 10 && titles(activity).isNotEmpty() }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bounceContainer).visibility)
        assertEquals("周末爬山 12", titles(activity).first())

        // Reaching the end loads page 2; the last page ends with the footer.
        list.scrollToPosition(9)
        waitFor { list.adapter!!.itemCount == 13 }
        list.scrollToPosition(12)
        waitFor { list.findViewHolderForAdapterPosition(12) != null }
        assertEquals("没有更多了", (list.findViewHolderForAdapterPosition(12)!!.itemView as TextView).text)
        list.scrollToPosition(0)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val diary = shadowOf(activity).nextStartedActivity
        assertEquals(DiaryDetailActivity::class.java.name, diary.component?.className)
        // The top row is the newest diary, which is the last one created.
        assertEquals(ids.last(), diary.getIntExtra("diary_id", 0))

        // Index 1 in the type popup selects fun diaries, so the search switches to articles.
        pickType(activity, 1)
        assertEquals("趣味日记", activity.findViewById<TextView>(R.id.tvTypeFilter).text)
        waitFor { titles(activity) == listOf("周末野餐") }
        list.getChildAt(0).performClick()
        val article = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, article.component?.className)
        assertEquals(funId, article.getIntExtra("article_id", 0))
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun dateRangeNarrowsEmptyStateParticipatedAndWelcome() {
        TestServer.signIn()
        // The first user's article is created visible to others; the second user then appends to
        // it, so it counts as one they joined.
        val othersId = article("周末露营", visible = 1)
        TestServer.signIn()
        runBlocking { ApiRepository.appendArticle(ArticleAppendParams(othersId, "", "<p>周末我也去</p>", "", "", "")) }
        (1..5).forEach { diary("周末 $it", "2024-06-%02d".format(it)) }
        val activity = open()
        search(activity, "周末")
        waitFor { titles(activity).size == 5 }

        pickDate(activity, R.id.btnStartDate, 2024, 6, 2)
        // A start of June 2 drops the June 1 diary.
        waitFor { titles(activity) == listOf("周末 5", "周末 4", "周末 3", "周末 2") }
        pickDate(activity, R.id.btnEndDate, 2024, 6, 3)
        waitFor { titles(activity) == listOf("周末 3", "周末 2") }
        assertEquals("2024-06-02", activity.findViewById<TextView>(R.id.btnStartDate).text)

        // The other user's article (created today) is outside the range: the empty state.
        pickType(activity, 2)
        waitFor { activity.findViewById<View>(R.id.emptyContainer).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bounceContainer).visibility)
        activity.findViewById<View>(R.id.btnClearDate).performClick()
        // Clearing the dates brings back the joined article, and its row shows the creator's name.
        waitFor { titles(activity) == listOf("周末露营") }
        val row = activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
        assertNotNull(row.findViewById<View>(R.id.tvCreatorName))

        // Emptying the box returns to the welcome state and hides the results.
        activity.findViewById<EditText>(R.id.etSearch).setText("")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.welcomeContainer).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bounceContainer).visibility)
    }

    private fun open(): SearchActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java)
        return Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
    }

    private fun search(activity: SearchActivity, keyword: String) {
        val box = activity.findViewById<EditText>(R.id.etSearch)
        box.setText(keyword)
        // Firing the search action on the box runs the search, as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private fun pickType(activity: SearchActivity, index: Int) {
        activity.findViewById<View>(R.id.btnTypeFilter).performClick()
        // Popup entries are chosen by child index.
        activity.findViewById<ViewGroup>(R.id.typePopup).getChildAt(index).performClick()
    }

    private fun pickDate(activity: SearchActivity, button: Int, year: Int, month: Int, day: Int) {
        activity.findViewById<View>(button).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The pickers are set directly, and the confirm button applies the date.
        dialog.findViewById<NumberPicker>(R.id.npYear).value = year
        dialog.findViewById<NumberPicker>(R.id.npMonth).value = month
        dialog.findViewById<NumberPicker>(R.id.npDay).value = day
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
    }

    private fun titles(activity: SearchActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Returns nothing unless the results container is showing, so the empty and welcome states
        // read as no titles.
        if (activity.findViewById<View>(R.id.bounceContainer).visibility != View.VISIBLE) return emptyList()
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tvTitle)?.text?.toString() }
    }

    /**
     * The fifth parameter is the diary date; the call returns the id the server assigns.
     */
    private fun diary(title: String, date: String): Int = runBlocking {
        ApiRepository.createDiary(
            DiaryCreateParams(title, "<p>$title</p>", "", "", date, "", "", "", "", "", "", "", 0, 0, 4, "", "")
        ).data.id
    }

    /**
     * visible defaults to 4, and the second test passes 1 for the shared article.
     */
    private fun article(title: String, visible: Int = 4): Int = runBlocking {
        ApiRepository.createArticle(
            mapOf("type" to "life", "title" to title, "content" to "<p>$title</p>", "visible_mode" to visible)
        ).data.id
    }

    private fun waitFor(done: () -> Boolean) = TestServer.waitUntil {
        // Each poll runs the looper 20 ms further before checking, so posted work and timers catch
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        done()
    }
}
