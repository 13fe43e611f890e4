/*
 * Tests the trash screen's three tabs against the server: tab 0 lists autobiography articles, tab
 * 1 private diaries, and tab 2 the other articles. The helpers create an item and trash it at once
 * through ApiRepository, and diaryTrash and articleTrash read the server's two trash lists back.
 * titles waits until a tab's first load is fully laid out, and confirm goes through the shared
 * dialog overlay. Clicking delete with nothing selected clears the whole tab, which only touches
 * that tab's own kind of trash.
 */
package com.vellevex.user.ui.trash

import android.view.View
import android.widget.TextView
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.data.model.ApproveFragmentParams
import com.vellevex.user.data.model.DiaryCreateParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.article.ArticleDetailActivity
import com.vellevex.user.ui.diary.DiaryDetailActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TrashActivityTest {

    /**
     * Deleting a diary moves it into the diary trash list rather than removing it.
     */
    private fun trashedDiary(title: String): Int = runBlocking {
        val id = ApiRepository.createDiary(DiaryCreateParams(title, "<p>$title</p>", "", "", "", "", "", "", "", "",
            "", "", 0, 0, 4, "", "")).data.id
        ApiRepository.deleteDiary(id)
        id
    }

    private fun trashedArticle(category: String, title: String): Int = runBlocking {
        // Deleting the article's first fragment through the fragment-approval call with action
        // "delete" puts the article in the article trash.
        val a = ApiRepository.createArticle(mapOf("category" to category, "title" to title, "content" to "<p>$title</p>")).data
        ApiRepository.deleteArticleFragment(ApproveFragmentParams(a.fragments.first().id, "delete"))
        a.id
    }

    /**
     * Reads only page 1 with 50 items per page, so anything past 50 is not seen.
     */
    private fun diaryTrash() = runBlocking { ApiRepository.getTrashList(1, 50) }.data.list.map { it.title }
    private fun articleTrash() = runBlocking { ApiRepository.getArticleTrashList(1, 50) }.data.list.map { it.title }

    private fun open() = Robolectric.buildActivity(TrashActivity::class.java).setup().get()

    /** The titles tab [tab] shows, once its first load has come back. */
    private fun TrashActivity.titles(tab: Int): List<String> {
        TestServer.waitUntil {
            val rv = getPageViews(tab)?.recycler
            // The tab's first load must have come back and no layout may be pending. Every item
            // must also have an attached row, so reading the children gives the whole list, which
            // holds only while the list fits on screen.
            tabsLoaded[tab] && rv != null && !rv.isLayoutRequested && rv.childCount == rv.adapter!!.itemCount
        }
        val rv = getPageViews(tab)!!.recycler
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString() }
    }

    private fun TrashActivity.row(tab: Int, title: String): View {
        val rv = getPageViews(tab)!!.recycler
        // Searches attached rows only, and first() throws if none shows the title.
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvTitle).text == title }
    }

    private fun TrashActivity.confirm(button: Int) {
        findViewById<View>(button).performClick()
        // Restore and delete both go through this same dialog, which must be showing before it is
        // confirmed.
        assertEquals(View.VISIBLE, findViewById<View>(R.id.dialogOverlay).visibility)
        findViewById<View>(R.id.dialogBtnConfirm).performClick()
    }

    @Test
    fun eachTabListsItsTrashAndRestoresDeletesAndClearsOnTheServer() {
        TestServer.signIn()
        trashedArticle("autobiography", "自传一")
        trashedDiary("私密一")
        trashedDiary("私密二")
        trashedArticle("life", "共记一")
        val activity = open()

        assertEquals(listOf("自传一"), activity.titles(0))
        // Clicking checkContainer selects the row, and the confirmed restore then acts on it.
        activity.row(0, "自传一").findViewById<View>(R.id.checkContainer).performClick()
        activity.confirm(R.id.btnRestore)
        TestServer.waitUntil { activity.titles(0).isEmpty() && "自传一" !in articleTrash() }
        assertEquals("恢复成功", ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.tabPrivate).performClick()
        // 私密二 was trashed after 私密一 and is listed first.
        assertEquals(listOf("私密二", "私密一"), activity.titles(1))
        activity.row(1, "私密一").findViewById<View>(R.id.checkContainer).performClick()
        activity.confirm(R.id.btnDelete)
        TestServer.waitUntil { diaryTrash() == listOf("私密二") && activity.titles(1) == listOf("私密二") }

        activity.findViewById<View>(R.id.tabFun).performClick()
        assertEquals(listOf("共记一"), activity.titles(2))
        // With nothing selected the delete button reads 清空, and confirming it clears everything in
        // the tab.
        assertEquals("清空", activity.findViewById<TextView>(R.id.tvDeleteLabel).text)
        activity.confirm(R.id.btnDelete)
        TestServer.waitUntil { articleTrash().isEmpty() && activity.titles(2).isEmpty() }
        assertEquals(listOf("私密二"), diaryTrash())
    }

    @Test
    fun eachTabRoutesItsCallsToItsOwnKindOfTrash() {
        TestServer.signIn()
        val auto = trashedArticle("autobiography", "自传")
        trashedArticle("love", "恋爱")
        val first = trashedDiary("日记一")
        val second = trashedDiary("日记二")
        val activity = open()

        // autobiography tab: clearing it leaves the fun diaries and private diaries
        assertEquals(listOf("自传"), activity.titles(0))
        // Tapping the card, rather than the check box, opens the detail view marked as coming from
        // the trash.
        activity.row(0, "自传").findViewById<View>(R.id.cardContainer).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(auto, detail.getIntExtra("article_id", 0))
        assertTrue(detail.getBooleanExtra("from_trash", false))
        // Nothing is selected, so this clears the autobiography tab alone: the love article and
        // both diaries stay.
        activity.confirm(R.id.btnDelete)
        TestServer.waitUntil { articleTrash() == listOf("恋爱") && activity.titles(0).isEmpty() }
        // On an empty tab, delete shows a toast and opens no dialog.
        activity.findViewById<View>(R.id.btnDelete).performClick()
        assertEquals("回收站是空的", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("日记二", "日记一"), diaryTrash())

        // private tab: diaries, restored through the diary calls
        activity.findViewById<View>(R.id.tabPrivate).performClick()
        assertEquals(listOf("日记二", "日记一"), activity.titles(1))
        activity.row(1, "日记二").findViewById<View>(R.id.cardContainer).performClick()
        assertEquals(second, shadowOf(activity).nextStartedActivity.getIntExtra("diary_id", 0))
        activity.row(1, "日记一").findViewById<View>(R.id.checkContainer).performClick()
        activity.confirm(R.id.btnRestore)
        TestServer.waitUntil { diaryTrash() == listOf("日记二") }
        // A restored diary can be fetched again through the normal detail call.
        assertEquals("日记一", runBlocking { ApiRepository.getDiaryDetail(first) }.data.title)

        // fun tab: everything but autobiographies, deleted for ever through the article calls
        activity.findViewById<View>(R.id.tabFun).performClick()
        assertEquals(listOf("恋爱"), activity.titles(2))
        activity.row(2, "恋爱").findViewById<View>(R.id.checkContainer).performClick()
        activity.confirm(R.id.btnDelete)
        TestServer.waitUntil { articleTrash().isEmpty() && activity.titles(2).isEmpty() }
        assertEquals(listOf("日记二"), diaryTrash())
    }
}
