/*
 * Robolectric tests of the calendar screen and its three pages: autobiography, private diaries and
 * fun diaries. The tests seed diaries and articles through ApiRepository and then open the
 * activity with an explicit intent. They read the GridLayout of day cells, where each cell is a
 * LinearLayout with the day number first and the diary dot second. Cells whose alpha is below 1
 * are fillers from other months. Every check polls through waitFor, which keeps running the looper
 * so that loads and frames move on.
 */
package com.vellevex.user.ui.calendar

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.data.model.DiaryCreateParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.article.ArticleDetailActivity
import com.vellevex.user.ui.diary.DiaryDetailActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class CalendarActivityTest {

    @Test
    fun gridMarksTheServersDatesAndADayListsItsDiariesAndFunDiaries() {
        TestServer.signIn()
        val today = LocalDate.now()
        // Picks another day of the current month. If today is the 1st it is the 2nd, otherwise it
        // is the 1st: on the 17th of a month, for example, it is the 1st of that month.
        val other = if (today.dayOfMonth == 1) today.plusDays(1) else today.withDayOfMonth(1)
        diary("今天的日记", today)
        val otherId = diary("那天的日记", other)
        // A diary from the previous month, which may be marked only once that month is shown.
        diary("上个月的日记", today.minusMonths(1).withDayOfMonth(15))
        // The "autobiography" article belongs on page 0, and the "life" article is the fun diary
        // shown on page 2.
        article("autobiography", "我的自传")
        val funId = article("life", "今天的趣味")
        val activity = open()

        // Tab 0 (autobiography): today's mark and the autobiography alone.
        waitFor { activity.titles(0) == listOf("我的自传") && activity.markedDays() == setOf(today.dayOfMonth) }

        // Tab 1 (private): the diary days of this month; today's diary, then another day's.
        activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        // The private page marks both diary days of this month; its list at first shows only
        // today's diary.
        waitFor { activity.markedDays() == setOf(today.dayOfMonth, other.dayOfMonth) }
        waitFor { activity.titles(1) == listOf("今天的日记") }
        // Clicking the other day's cell swaps the list to that day's diary.
        activity.cell(other.dayOfMonth).performClick()
        waitFor { activity.titles(1) == listOf("那天的日记") }
        // Clicking the row opens the diary detail screen with that diary's id as diary_id.
        activity.list(1).getChildAt(0).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(DiaryDetailActivity::class.java.name, detail.component?.className)
        assertEquals(otherId, detail.getIntExtra("diary_id", 0))

        // Previous month: the label and the marks follow.
        activity.findViewById<View>(R.id.btnPrevMonth).performClick()
        // The label shows the year, then 年, the month number without a leading zero, then 月.
        val prev = today.minusMonths(1)
        assertEquals("${prev.year}年${prev.monthValue}月", activity.findViewById<TextView>(R.id.tvMonthYear).text)
        waitFor { activity.markedDays() == setOf(15) }
        // Goes back to the current month before the fun page is checked.
        activity.findViewById<View>(R.id.btnNextMonth).performClick()

        // Tab 2 (fun): today's fun diary, not the autobiography; it opens the article.
        activity.cell(today.dayOfMonth).performClick()
        // The fun page marks only today and lists the life article but not the autobiography; its
        // row opens the article detail screen with article_id.
        activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = 2
        waitFor { activity.markedDays() == setOf(today.dayOfMonth) && activity.titles(2) == listOf("今天的趣味") }
        activity.list(2).getChildAt(0).performClick()
        val article = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, article.component?.className)
        assertEquals(funId, article.getIntExtra("article_id", 0))
    }

    @Test
    fun monthGridFillersRowsRolloverAndMarksOfTheShownMonthOnly() {
        TestServer.signIn()
        // A diary on 31 March 2024 lets the test confirm that a filler for that day never shows a
        // dot.
        diary("三月底", LocalDate.of(2024, 3, 31))
        diary("四月", LocalDate.of(2024, 4, 10))
        val activity = open()
        // Uses the activity's own ViewModel. Setting March 2024 and then pressing next month makes
        // the screen show April 2024.
        val vm = ViewModelProvider(activity)[CalendarViewModel::class.java]
        vm.currentYear = 2024
        vm.currentMonth = 3
        activity.findViewById<View>(R.id.btnNextMonth).performClick()
        // Switched after the month, so no load of another month for this type is still under way.
        activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1

        // April 2024 starts on a Monday: one filler (31 March, dimmed, never marked), five rows.
        waitFor { activity.markedDays() == setOf(10) }
        val cells = activity.cells()
        assertEquals("31", (cells[0].getChildAt(0) as TextView).text)
        // The filler's day number is drawn at alpha 0.5, and its dot stays invisible.
        assertEquals(0.5f, cells[0].getChildAt(0).alpha)
        assertEquals(View.INVISIBLE, cells[0].getChildAt(1).visibility)
        assertEquals("1", (cells[1].getChildAt(0) as TextView).text)
        // One filler plus 30 days is 31 cells, filled up to 35 (five rows of seven), so four
        // trailing cells are visible as well.
        assertEquals(35, cells.count { it.visibility == View.VISIBLE })
        // February 2024 has 29 days because 2024 is a leap year.
        assertEquals(29, vm.getDaysInMonth(2024, 2))

        // December <-> January crosses the year.
        vm.currentYear = 2024
        // Going forward from December 2024 gives January 2025, and going back returns to December
        // 2024.
        vm.currentMonth = 12
        activity.findViewById<View>(R.id.btnNextMonth).performClick()
        assertEquals("2025年1月", activity.findViewById<TextView>(R.id.tvMonthYear).text)
        activity.findViewById<View>(R.id.btnPrevMonth).performClick()
        assertEquals("2024年12月", activity.findViewById<TextView>(R.id.tvMonthYear).text)
        // December shows 31 full-alpha cells, one for each of its days.
        assertEquals(31, activity.cells().count { it.visibility == View.VISIBLE && it.getChildAt(0).alpha == 1f })
    }

    private fun open(): CalendarActivity {
        // The intent carries no extras.
        val intent = Intent(RuntimeEnvironment.getApplication(), CalendarActivity::class.java)
        return Robolectric.buildActivity(CalendarActivity::class.java, intent).setup().get()
    }

    /**
     * Creates a diary whose date is the ISO form of the given date, such as "2024-04-10", and
     * returns its id.
     */
    private fun diary(title: String, date: LocalDate): Int = runBlocking {
        ApiRepository.createDiary(
            DiaryCreateParams(title, "<p>$title</p>", "", "", date.toString(), "", "", "", "", "", "", "", 0, 0, 4, "", "")
        ).data.id
    }

    /**
     * Creates an article of the given type and returns its id.
     */
    private fun article(type: String, title: String): Int = runBlocking {
        ApiRepository.createArticle(mapOf("type" to type, "title" to title, "content" to "<p>$title</p>")).data.id
    }

    /** Runs the looper (and its frames) until [done] holds. */
    private fun waitFor(done: () -> Boolean) = TestServer.waitUntil {
        // Each poll runs 20 ms of the main looper before the condition is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        done()
    }

    /**
     * Every grid child is cast to LinearLayout, so any child of another type fails the test.
     */
    private fun CalendarActivity.cells(): List<LinearLayout> {
        val grid = findViewById<GridLayout>(R.id.calendarGrid)
        return (0 until grid.childCount).map { grid.getChildAt(it) as LinearLayout }
    }

    /** The current month's day numbers whose cell shows the diary dot. */
    private fun CalendarActivity.markedDays(): Set<Int> = cells()
        .filter { it.visibility == View.VISIBLE && it.getChildAt(0).alpha == 1f && it.getChildAt(1).visibility == View.VISIBLE }
        .map { (it.getChildAt(0) as TextView).text.toString().toInt() }.toSet()

    /**
     * Only cells at full alpha are considered, which skips fillers that may carry the same number.
     */
    private fun CalendarActivity.cell(day: Int): View = cells()
        .first { it.getChildAt(0).alpha == 1f && (it.getChildAt(0) as TextView).text == day.toString() }

    private fun CalendarActivity.list(page: Int): RecyclerView {
        // The first child of a ViewPager2 is its inner RecyclerView, which holds one item per
        // page.
        val pages = findViewById<ViewPager2>(R.id.viewPager).getChildAt(0) as RecyclerView
        // If the page's view holder does not exist yet, this returns a new empty RecyclerView.
        // titles is then empty, and waitFor keeps polling.
        val pull = pages.findViewHolderForAdapterPosition(page)?.itemView as? ViewGroup ?: return RecyclerView(this)
        // The page's root must hold exactly one RecyclerView child.
        return (0 until pull.childCount).map { pull.getChildAt(it) }.filterIsInstance<RecyclerView>().single()
    }

    /**
     * Lists tvTitle of the laid-out rows, in the order they are shown.
     */
    private fun CalendarActivity.titles(page: Int): List<String> {
        val rv = list(page)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString() }
    }
}
