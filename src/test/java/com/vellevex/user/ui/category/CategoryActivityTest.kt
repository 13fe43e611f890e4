/*
 * Robolectric tests of the private categories screen, run against the stub server. open signs in,
 * sets the VIP state and reaches the screen from the my tab. The row helpers read each row's
 * TextView children: the second child is the name, the third and fourth are the rename and delete
 * actions, and the last row is the add row. Adds and renames are made through the name dialog, and
 * each result is checked both on screen and on the server.
 */
package com.vellevex.user.ui.category

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.vellevex.user.R
import com.vellevex.user.TestServer
import com.vellevex.user.TestServer.waitUntil
import com.vellevex.user.data.model.DiaryCreateParams
import com.vellevex.user.data.model.PrivateCategoryItem
import com.vellevex.user.data.model.SaveCategoryParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.main.MainActivity
import com.vellevex.user.ui.my.MyFragment
import com.vellevex.user.ui.vip.VipManageActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.DiaryEndpoints
import stubserver.User

@RunWith(RobolectricTestRunner::class)
class CategoryActivityTest {

    /** Signs in ([vip] or not) and opens the categories screen from the my tab, as the app does. */
    private fun open(vip: Boolean): Pair<User, CategoryActivity> {
        val user = TestServer.signIn()
        // VIP is granted before MainActivity is built, so the my tab loads the user as VIP.
        if (vip) TestServer.store.setVip(user, 30)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tabMy).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val my = main.supportFragmentManager.fragments.single { it is MyFragment }.requireView()
        // Waits until the my tab shows the loaded VIP state before the category row is clicked.
        waitUntil { my.findViewById<TextView>(R.id.tvVipBadge).text == if (vip) "VIP会员" else "普通用户" }
        my.findViewById<View>(R.id.layoutCategory).performClick()
        // The click only records the intent, which is then used to build CategoryActivity.
        val intent: Intent = shadowOf(main).nextStartedActivity
        val screen = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        // The scroll view becomes visible once the categories have loaded.
        waitUntil { screen.findViewById<View>(R.id.scrollView).visibility == View.VISIBLE }
        return user to screen
    }

    /**
     * Keeps only LinearLayout children of the list container, in the order they are shown.
     */
    private fun CategoryActivity.rows(): List<LinearLayout> = findViewById<ViewGroup>(R.id.categoryListContainer)
        .let { c -> (0 until c.childCount).map(c::getChildAt) }.filterIsInstance<LinearLayout>()

    /**
     * Casts every child to TextView, so a row with any other child fails.
     */
    private fun LinearLayout.texts() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }

    /**
     * dropLast(1) leaves out the add row, and each remaining row's second text is its name.
     */
    private fun CategoryActivity.names() = rows().dropLast(1).map { it.texts()[1] }

    /** Clicks the row's text [action] (or the add row) and answers its name dialog with [name]. */
    private fun CategoryActivity.named(action: String, row: String?, name: String) {
        // A null row clicks the add row. Otherwise it clicks the child of the named row whose text
        // equals action.
        if (row == null) rows().last().performClick()
        else rows().first { it.texts()[1] == row }.let { r -> r.getChildAt(r.texts().indexOf(action)).performClick() }
        // The click is expected to open an AlertDialog; the cast fails otherwise.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Searches the dialog's views depth-first and returns the first EditText.
        fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g ->
            (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        edit(dialog.window!!.decorView)!!.setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Only enabled categories count, listed in the server's order.
     */
    private fun serverNames() = runBlocking { ApiRepository.getPrivateCategories() }.data!!.filter { it.enabled }.map { it.name }

    private fun diary(category: String) = runBlocking {
        // Files a minimal diary under the given category and returns its id.
        ApiRepository.createDiary(DiaryCreateParams("t", "<p>t</p>", category, "", "", "", "", "", "", "", "", "", 0, 0, 4, "", "")).data.id
    }

    @Test
    fun aVipAddsRenamesAndDeletesCategoriesMovingTheirDiaries() {
        val (user, screen) = open(vip = true)
        // The diary is filed under private_2, which the default list shows as "备忘记".
        val memo = diary("private_2")
        assertEquals(listOf("日常记", "备忘记", "工作记", "旅行记"), screen.names())

        // The empty action is never used, because a null row always clicks the add row.
        screen.named("", null, "读书记")
        waitUntil { serverNames().last() == "读书记" && screen.names().last() == "读书记" }
        screen.named("重命名", "日常记", "生活记")
        waitUntil { serverNames().first() == "生活记" && screen.names().first() == "生活记" }

        val row = screen.rows().first { it.texts()[1] == "备忘记" }
        // Child 3 of a row is its delete action, which opens a confirm message rather than a
        // dialog.
        row.getChildAt(3).performClick()
        // The message names "生活记", the first category in the list, as the place the diaries move
        // to.
        assertEquals("删除「备忘记」后，其中的日记将移至「生活记」", screen.findViewById<TextView>(R.id.deleteMessage).text)
        screen.findViewById<View>(R.id.btnDeleteConfirm).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "已删除" }
        assertEquals(listOf("生活记", "工作记", "旅行记", "读书记"), screen.names())
        assertEquals(listOf("生活记", "工作记", "旅行记", "读书记"), serverNames())
        // After the delete, the diary's stored category is private_1, the first category.
        assertEquals("private_1", DiaryEndpoints.allOf(TestServer.store, user).single { it["id"] == memo }["category"])
        assertEquals(View.GONE, screen.findViewById<View>(R.id.vipGuideOverlay).visibility)

        // VIP ended: the server's categories are the defaults again, as the app's are.
        TestServer.store.setVip(user, 0)
        assertEquals(listOf("日常记", "备忘记", "工作记", "旅行记"), serverNames())
        // A diary can again be filed under private_2 once the defaults are back.
        diary("private_2")
    }

    @Test
    fun withoutVipTheLimitStopsAnAddAndEveryChangeShowsTheVipGuide() {
        val (_, screen) = open(vip = false)
        val guide = screen.findViewById<View>(R.id.vipGuideOverlay)
        // Saves the latest dialog, so the check below can confirm that no new name dialog opened.
        val before = ShadowDialog.getLatestDialog()
        screen.rows().last().performClick()
        // For a non-VIP user, the add row shows the VIP guide instead of the name dialog.
        assertTrue(guide.visibility == View.VISIBLE && ShadowDialog.getLatestDialog() === before)
        screen.findViewById<View>(R.id.btnCancelVip).performClick()
        // Children 2 and 3 of the first row are its rename and delete actions. Each opens the
        // guide, and a click on the mask closes it.
        for (action in listOf(2, 3)) {
            screen.rows().first().getChildAt(action).performClick()
            assertEquals(View.VISIBLE, guide.visibility)
            screen.findViewById<View>(R.id.vipGuideMask).performClick()
            assertEquals(View.GONE, guide.visibility)
        }
        screen.rows().last().performClick()
        // The guide's open button starts VipManageActivity.
        screen.findViewById<View>(R.id.btnOpenVip).performClick()
        assertEquals(VipManageActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // the server keeps the rule too: a non-VIP save or migrate is refused
        val save = runBlocking { ApiRepository.savePrivateCategories(SaveCategoryParams(listOf(PrivateCategoryItem("private_1", "x")))) }
        // The server refuses a non-VIP save with code 403, and "x" does not appear among its
        // names.
        assertEquals(403, save.code)
        assertFalse("x" in serverNames())
    }
}
