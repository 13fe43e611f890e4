/*
 * Drives ArticleDetailActivity against TestServer with several users. Articles and fragments are
 * made through ApiRepository under a borrowed token, and the screen is opened from the intent its
 * start helper builds. Each test then clicks views and checks both the UI and the server. asUser
 * swaps the token in StorageManager for one call and puts the signed-in user's token back, so all
 * UI traffic runs as the user TestServer.signIn made. Rows are the fragmentContainer children that
 * carry a tvContent, in screen order.
 */
package com.vellevex.user.ui.article

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.ArticleAppendParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.diary.DiaryDetailActivity
import com.vellevex.user.ui.fundiary.FunEditActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import stubserver.User

@RunWith(RobolectricTestRunner::class)
class ArticleDetailActivityTest {

    /** Runs [block] against the server as [user] (the signed-in user's token comes back after). */
    private fun <T> asUser(user: User, block: suspend () -> T): T {
        val storage = StorageManager.getInstance()
        val mine = storage.token
        storage.token = TestServer.store.issueToken(user)
        // The swap is undone in finally, so a failing call does not leave later requests signed as
        // the other user.
        try {
            return runBlocking { block() }
        } finally {
            storage.token = mine
        }
    }

    /**
     * Every article starts with one fragment, 第1段, with mood happy and next_mood sad. The
     * plus-button test reads that sad back from the append intent.
     */
    private fun newArticle(creator: User, type: String = "life"): Int = asUser(creator) {
        ApiRepository.createArticle(
            mapOf("type" to type, "title" to "春游", "content" to "<p>第1段</p>", "mood" to "happy", "next_mood" to "sad", "visible_mode" to 1)
        ).data!!.id
    }

    /**
     * Runs as user. A fragment appended by someone other than the creator is the one the approval
     * test finds with an approve row.
     */
    private fun append(user: User, articleId: Int, text: String) = asUser(user) {
        ApiRepository.appendArticle(ArticleAppendParams(articleId, "", "<p>$text</p>", "calm", "", ""))
    }

    /** Opens the screen with the intent ArticleDetailActivity.start builds, as its callers do. */
    private fun open(articleId: Int, fromTrash: Boolean = false): ArticleDetailActivity {
        // A plain Activity is the caller, so the intent start builds is read back from its shadow
        // rather than written by hand.
        val caller = Robolectric.buildActivity(Activity::class.java).create().get()
        ArticleDetailActivity.start(caller, articleId, fromTrash = fromTrash)
        val intent = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(ArticleDetailActivity::class.java, intent).setup().get()
        // Waits for the favourite check to finish before handing back the screen. Callers read
        // fragment rows right after this.
        TestServer.waitUntil { activity.vm.isFavoriteChecked.value == true }
        return activity
    }

    private fun items(activity: ArticleDetailActivity): List<View> {
        val container = activity.findViewById<ViewGroup>(R.id.fragmentContainer)
        // The container can hold views other than fragment rows, so only children with a tvContent
        // count. Indexes into this list follow screen order.
        return (0 until container.childCount).map { container.getChildAt(it) }.filter { it.findViewById<View>(R.id.tvContent) != null }
    }

    private fun shownTexts(activity: ArticleDetailActivity): List<String> =
        items(activity).map { it.findViewById<TextView>(R.id.tvContent).text.toString().trim() }

    @Test
    fun detailShowsTheFragmentsAndLoadsTheNextPageAtTheBottom() {
        TestServer.signIn()
        // nanoTime keeps user names distinct, since all tests create users in the same
        // TestServer.store.
        val creator = TestServer.store.createUser("creator" + System.nanoTime(), "secret1")
        val id = newArticle(creator)
        // This gives 23 fragments in all. The first page shows 20, and reaching the bottom loads
        // the other 3, after which fragmentHasMore is false.
        for (i in 2..23) append(creator, id, "第${i}段")

        val activity = open(id)
        assertEquals((1..20).map { "第${it}段" }, shownTexts(activity))

        val scroll = activity.findViewById<NestedScrollView>(R.id.scrollView)
        // Scrolling to the full height of the scroll view's only child reaches the bottom, which
        // is what asks for the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        TestServer.waitUntil { shownTexts(activity).size == 23 }
        assertEquals((1..23).map { "第${it}段" }, shownTexts(activity))
        assertEquals(false, activity.vm.fragmentHasMore.value)
    }

    @Test
    fun creatorApprovesAPendingFragmentDeletesOneAndTheFirstTakesTheArticleToTheTrash() {
        val me = TestServer.signIn()
        val stranger = TestServer.store.createUser("stranger" + System.nanoTime(), "secret1")
        val id = newArticle(me)
        append(me, id, "第2段")
        append(stranger, id, "路人的话")
        val activity = open(id)
        assertEquals(listOf("第1段", "第2段", "路人的话"), shownTexts(activity))
        // The favourite button is hidden on an article the signed-in user created.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnFavorite).visibility)

        // The stranger's fragment, third in order, shows the approve row to the creator.
        val pending = items(activity)[2]
        assertEquals(View.VISIBLE, pending.findViewById<View>(R.id.approveRow).visibility)
        pending.findViewById<View>(R.id.btnApprove).performClick()
        // After approval there are still three rows and the approve row is gone. A fresh reader
        // then gets all three fragments, which shows the server approved it.
        TestServer.waitUntil { items(activity).size == 3 && items(activity)[2].findViewById<View>(R.id.approveRow).visibility == View.GONE }
        val reader = TestServer.store.createUser("reader" + System.nanoTime(), "secret1")
        assertEquals(3, asUser(reader) { ApiRepository.getArticleDetail(id) }.data!!.fragments.size)

        // A long click opens the delete confirm. Removing the middle fragment leaves the
        // stranger's text second and two fragments on the server.
        items(activity)[1].performLongClick()
        activity.findViewById<View>(R.id.btnFragmentDeleteConfirm).performClick()
        TestServer.waitUntil { shownTexts(activity) == listOf("第1段", "路人的话") }
        assertEquals(2, runBlocking { ApiRepository.getArticleDetail(id) }.data!!.fragments.size)

        // Deleting the first fragment moves the whole article to the trash and finishes the
        // screen. The trash list then holds just this id.
        items(activity)[0].performLongClick()
        activity.findViewById<View>(R.id.btnFragmentDeleteConfirm).performClick()
        TestServer.waitUntil { activity.isFinishing }
        assertEquals(listOf(id), runBlocking { ApiRepository.getArticleTrashList() }.data!!.list.map { it.id })

        // Opened from the trash, the remaining fragments still show but btnAction is hidden.
        val fromTrash = open(id, fromTrash = true)
        assertEquals(listOf("第1段", "路人的话"), shownTexts(fromTrash))
        assertEquals(View.GONE, fromTrash.findViewById<View>(R.id.btnAction).visibility)
    }

    @Test
    fun favouriteTogglesOnTheServer() {
        TestServer.signIn()
        val id = newArticle(TestServer.store.createUser("creator" + System.nanoTime(), "secret1"))
        val activity = open(id)
        val favorite = activity.findViewById<TextView>(R.id.btnFavorite)
        // ☆ is the not-favourited state and ⭐ the favourited one. Each click is confirmed on the
        // server through isArticleFavorited.
        assertEquals("☆", favorite.text)

        favorite.performClick()
        TestServer.waitUntil { favorite.text == "⭐" }
        assertEquals(true, runBlocking { ApiRepository.isArticleFavorited(id) }.data!!.favorited)
        favorite.performClick()
        TestServer.waitUntil { favorite.text == "☆" }
        assertEquals(false, runBlocking { ApiRepository.isArticleFavorited(id) }.data!!.favorited)
    }

    /** Clicks the entry of the latest popup window whose text contains [label]. */
    private fun clickInPopup(label: String) {
        // Searches depth-first for the first TextView whose text contains label. The last root
        // view in WindowManagerGlobal is taken as the newest popup.
        fun find(v: View): View? = when {
            v is TextView && v.text.contains(label) -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        find(WindowManagerGlobal.getInstance().windowViews.last())!!.performClick()
        // The 300 ms idle lets main-looper work posted by the click run before the caller polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    @Test
    fun creatorChangesVisibilityAndTheSourcesVisibilityOnTheServerAndOpensTheSource() {
        val id = newArticle(TestServer.signIn())
        val activity = open(id)
        activity.findViewById<View>(R.id.btnVisibility).performClick()
        clickInPopup("仅自己可见")
        // Choosing 仅自己可见 turns isVisible false, and the server then reports visibleMode 4 for the
        // article.
        TestServer.waitUntil { activity.vm.isVisible.value == false }
        assertEquals(4, (runBlocking { ApiRepository.getArticleDetail(id) }.data!!.visibleMode as Number).toInt())

        // createAutobiography answers with the new article's id and its source diary's id. The
        // source button must pass that diary id on as diary_id.
        val saved = runBlocking {
            ApiRepository.createAutobiography(
                mapOf("original_content" to "<p>原文</p>", "generated_content" to "<p>自传</p>", "visible_mode" to 1)
            )
        }.data!!
        val auto = open(saved.articleId)
        auto.findViewById<View>(R.id.switchSourceVisible).performClick()
        // The switch must reach the server as sourceVisible 1. The poll fetches the detail again
        // on each try.
        TestServer.waitUntil { runBlocking { ApiRepository.getArticleDetail(saved.articleId) }.data!!.sourceVisible == 1 }
        auto.findViewById<View>(R.id.btnViewSource).performClick()
        val source = shadowOf(auto).nextStartedActivity
        assertEquals(DiaryDetailActivity::class.java.name, source.component!!.className)
        assertEquals(saved.sourceDiaryId, source.getIntExtra("diary_id", 0))
    }

    @Test
    fun plusOpensTheEditorToAppendAndThePencilToEdit() {
        val me = TestServer.signIn()
        val other = open(newArticle(TestServer.store.createUser("creator" + System.nanoTime(), "secret1"), "emotion"))
        // On another user's emotion article, the action button opens FunEditActivity to append. It
        // passes type, article id, is_append and the article's next_mood, sad.
        other.findViewById<View>(R.id.btnAction).performClick()
        val append = shadowOf(other).nextStartedActivity
        assertEquals(FunEditActivity::class.java.name, append.component!!.className)
        assertEquals("emotion", append.getStringExtra("type"))
        assertEquals(other.vm.articleId, append.getIntExtra("article_id", 0))
        assertEquals(true, append.getBooleanExtra("is_append", false))
        assertEquals("sad", append.getStringExtra("next_mood"))

        val mine = open(newArticle(me))
        // On the user's own article the same button edits, handing over the title and the first
        // fragment's HTML as draft fields.
        mine.findViewById<View>(R.id.btnAction).performClick()
        val edit = shadowOf(mine).nextStartedActivity
        assertEquals(true, edit.getBooleanExtra("is_edit", false))
        assertEquals("春游", edit.getStringExtra("draft_title"))
        assertEquals("<p>第1段</p>", edit.getStringExtra("draft_content"))
    }

    @Test
    fun partnerRequestFromAnAuthorsAvatarReachesTheServer() {
        val me = TestServer.signIn()
        val creator = TestServer.store.createUser("creator" + System.nanoTime(), "secret1")
        val activity = open(newArticle(creator))
        val avatar = items(activity)[0].findViewById<View>(R.id.ivAvatar)
        // Tapping the first fragment's author avatar opens the partner sheet.
        avatar.performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.partnerSheetRoot).visibility)
        activity.findViewById<View>(R.id.btnAddPartner).performClick()
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == "申请已发送" }
        // Seen from the creator's side, the request has left relationStatus at 0.
        assertEquals(0, asUser(creator) { ApiRepository.getPartnerRelationStatus(me.id) }.data!!.relationStatus)

        // Opening the sheet again reloads the relation: the badge reads ⏳ 待确认 and the add button
        // is disabled.
        avatar.performClick()
        val badge = activity.findViewById<TextView>(R.id.tvRelationBadge)
        TestServer.waitUntil { badge.text == "⏳ 待确认" }
        assertEquals(false, activity.findViewById<View>(R.id.btnAddPartner).isEnabled)
    }
}
