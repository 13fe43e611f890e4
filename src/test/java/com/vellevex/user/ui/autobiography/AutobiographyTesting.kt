/*
 * These helpers are shared by the autobiography screen tests. They seed the stub server and read
 * it back through ApiRepository. They drive Robolectric's main looper, find views and list rows by
 * their type and shown text, and answer the rich editor's HTML request. Every finder polls through
 * waitUntil and advance, because the screens load their data asynchronously and lay out rows only
 * as the looper runs.
 */
package com.vellevex.user.ui.autobiography

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.vellevex.user.R
import com.vellevex.user.TestServer.waitUntil
import com.vellevex.user.data.model.AutobiographyListItem
import com.vellevex.user.data.model.AutobiographySaveData
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.diary.RichTextToolBar
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Helpers shared by the autobiography screen tests. */
internal object AutobiographyTesting {

    /** An autobiography saved as the edit screen saves one: the generated text and its original. */
    fun seed(title: String, original: String = "<p>原文$title</p>"): AutobiographySaveData = runBlocking {
        // This is saved with both the original and the generated HTML, visible_mode 4 and category
        // private_1. The !! fails the calling test if the server returns no data.
        ApiRepository.createAutobiography(
            mapOf(
                "original_content" to original, "generated_content" to "<p>自传$title</p>",
                "title" to title, "source_title" to title, "visible_mode" to 4, "category" to "private_1"
            )
        ).data!!
    }

    /** The server's lists: type autobiography (status created) or diary. */
    fun serverList(type: String): List<AutobiographyListItem> = runBlocking {
        // Only the autobiography type sends the "created" status; diaries send none. It always
        // reads page 1 with up to 50 items.
        ApiRepository.getAutobiographyList(type, if (type == "autobiography") "created" else null, 1, 50)
    }.data!!.list

    /**
     * Returns the text of the most recent toast in this test, or null if none has been shown.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Runs the main looper on for [ms] of its clock (animations, delayed posts). */
    fun advance(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Collects every view of the given type in a depth-first, pre-order walk that includes the
     * receiver itself. A parent therefore always comes before its children.
     */
    fun <T : View> View.all(type: Class<T>): List<T> {
        val out = mutableListOf<T>()
        // The !! cannot fail, because isInstance has just confirmed the type.
        if (type.isInstance(this)) out += type.cast(this)!!
        if (this is ViewGroup) for (i in 0 until childCount) out += getChildAt(i).all(type)
        return out
    }

    /** The laid-out row showing [title] in a list whose adapter is [which]. */
    fun row(root: View, title: String, which: (RecyclerView.Adapter<*>?) -> Boolean): View {
        // Looks only at the RecyclerView children that are laid out, so a row scrolled off screen
        // is not found. Among those children it returns the first one whose tvItemTitle matches
        // exactly.
        fun find() = root.all(RecyclerView::class.java).filter { which(it.adapter) }.firstNotNullOfOrNull { list ->
            (0 until list.childCount).map(list::getChildAt)
                .firstOrNull { it.findViewById<TextView>(R.id.tvItemTitle)?.text?.toString() == title }
        }
        // Each poll advances the looper by 20 ms, so that layout and posted results can move on
        // between checks.
        waitUntil { advance(20); find() != null }
        // The !! cannot fail here, because waitUntil has just seen find() return a row.
        return find()!!
    }

    /**
     * Matches the list by adapter identity, not by equality.
     */
    fun row(root: View, adapter: RecyclerView.Adapter<*>, title: String): View = row(root, title) { it === adapter }

    /** The edit screen's save button, with the editor page answering RichEditor.getHtml(). */
    fun save(a: AutobiographyEditActivity) {
        (a.findViewById<ViewGroup>(R.id.toolbarContainer).getChildAt(0) as RichTextToolBar).btnSave.performClick()
        // Lets the click's posted work run, so that the editor has evaluated its JavaScript before
        // it is inspected.
        advance(50)
        val web = shadowOf(a.editor.webView)
        // check fails the test unless the page was last asked for RichEditor.getHtml().
        check(web.lastEvaluatedJavascript == "RichEditor.getHtml()")
        // The reply is JSON-encoded with Gson, just as WebView hands the result of
        // evaluateJavascript to its callback.
        web.lastEvaluatedJavascriptCallback.onReceiveValue(Gson().toJson(a.editor.htmlContent))
    }

    /** A tap on a button that listens to touches only (down, then up, then its release animation). */
    fun tap(view: View) {
        // The down and up events share a down time t, the up comes 50 ms later, and both are at
        // (0, 0). advance then lets the release animation finish.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0f, 0f, 0))
        advance()
    }
}
