/*
 * Builds a menu overlay inside the given root view, animates it in, and removes it when the dimmed
 * area or an entry is tapped. The entry list is fixed when the object is constructed: enabled
 * private categories from storage first, then five fun-diary types, and each entry holds the
 * action that opens its editor. show builds a fresh overlay every time and adds it to root,
 * dismiss removes it at once, and isShowing turns a repeated call to either into a no-op.
 */
package com.vellevex.user.ui.main

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.vellevex.user.common.config.CategoryDefaults
import com.vellevex.user.common.config.getFunTypeLabel
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.PrivateCategoryItem
import com.vellevex.user.ui.diary.DiaryEditActivity
import com.vellevex.user.ui.fundiary.FunEditActivity

/**
 * 主页面的创建菜单：覆盖在页面内容之上（底部标签栏仍可点击），
 * 列出可以新建的日记种类，点击后关闭菜单并打开对应的编辑页。
 */
class CreateDiaryDialog(
    private val activity: Activity,
    private val root: ViewGroup
) {

    /** 一个可新建的日记种类：图标、名称、打开编辑页 */
    private class Entry(val icon: String, val label: String, val open: () -> Unit)

    /**
     * Computed once at construction, so a private-category cache written later only appears in a
     * new instance. Private categories keep their stored order and open the diary editor with
     * their key; the fun types open the fun editor with their type string.
     */
    private val entries = privateCategories().map { c ->
        Entry(c.icon, c.name) { DiaryEditActivity.start(activity, category = c.key) }
    } + listOf(
        Entry("💫", getFunTypeLabel("emotion")) { openFunEditor("emotion") },
        Entry("🏠", getFunTypeLabel("life")) { openFunEditor("life") },
        Entry("💕", getFunTypeLabel("love")) { openFunEditor("love") },
        Entry("🏆", getFunTypeLabel("challenge")) { openFunEditor("challenge") },
        Entry("⌛", getFunTypeLabel("capsule")) { openFunEditor("capsule") }
    )

    /**
     * The overlay currently in root, or null while the menu is closed; dismiss uses it to know
     * which view to remove.
     */
    private var overlay: FrameLayout? = null

    var isShowing: Boolean = false
        private set

    private val density = activity.resources.displayMetrics.density
    private fun dp(v: Int): Int = (v * density).toInt()

    /** 私密分类，与秘密页相同：本地缓存的列表，否则默认配置里启用的分类 */
    private fun privateCategories(): List<PrivateCategoryItem> {
        val storage = StorageManager.getInstance()
        val cached = try {
            // A missing cache, a parse error, or JSON that parses to null all fall back to the
            // defaults; a cache holding an empty list is not null, so it yields no private entries
            // at all.
            if (storage.hasPrivateCategoriesCache()) Gson().fromJson<List<PrivateCategoryItem>>(
                storage.privateCategoriesCache,
                object : TypeToken<List<PrivateCategoryItem>>() {}.type
            ) else null
        } catch (_: Exception) { null }
        return (cached ?: CategoryDefaults.DEFAULTS).filter { it.enabled }
    }

    private fun openFunEditor(type: String) {
        val intent = Intent(activity, FunEditActivity::class.java)
        // The type travels in the "type" extra, for example "capsule" for the capsule entry.
        intent.putExtra("type", type)
        activity.startActivity(intent)
    }

    fun show() {
        if (isShowing) return
        isShowing = true
        val view = buildOverlay()
        overlay = view
        root.addView(view)
        // Children are fetched by index, which depends on buildOverlay adding the mask first
        // (index 0) and the card second (index 1).
        val card = view.getChildAt(1)
        view.getChildAt(0).alpha = 0f
        card.alpha = 0f
        // The card starts transparent and 40dp lower, then slides up over 250ms while the mask
        // fades in over 200ms.
        card.translationY = dp(40).toFloat()
        view.getChildAt(0).animate().alpha(1f).setDuration(200).start()
        card.animate().alpha(1f).translationY(0f).setDuration(250).start()
    }

    fun dismiss() {
        if (!isShowing) return
        isShowing = false
        val view = overlay ?: return
        overlay = null
        // Removed at once, so the menu never takes touches after it is closed.
        root.removeView(view)
    }

    private fun buildOverlay(): FrameLayout {
        val ctx = activity
        val container = FrameLayout(ctx).apply {
            // The bottom tab bar (56dp and its 1dp divider) stays uncovered, so the create tab
            // can close the menu again and the other tabs can still be switched to.
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply { bottomMargin = dp(57) }
            // Clickable so touches inside the overlay stop here and never reach the page content
            // underneath.
            isClickable = true
        }

        val mask = View(ctx).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(0x66000000)
            // A tap on the dimmed area outside the card closes the menu.
            setOnClickListener { dismiss() }
        }

        val card = LinearLayout(ctx).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            ).apply { setMargins(dp(12), 0, dp(12), dp(12)) }
            orientation = LinearLayout.VERTICAL
            setPadding(dp(12), dp(16), dp(12), dp(16))
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = dp(16).toFloat()
                setColor(Color.WHITE)
            }
            // Clickable so taps on the card's padding or between entries are consumed here and do
            // not fall through to the mask, which would close the menu.
            isClickable = true
        }

        card.addView(TextView(ctx).apply {
            text = "写点什么"
            textSize = 16f
            setTextColor(0xFF333333.toInt())
            setPadding(dp(4), 0, 0, dp(12))
        })

        // Three entries per row.
        entries.chunked(3).forEach { rowEntries ->
            val row = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            rowEntries.forEach { entry -> row.addView(buildEntry(entry)) }
            // Pads a short last row with weight-1 spacers so its entries still take a third of the
            // width each: with 7 entries the rows hold 3, 3 and 1, and the last row gets two
            // spacers.
            repeat(3 - rowEntries.size) {
                row.addView(View(ctx), LinearLayout.LayoutParams(0, 0, 1f))
            }
            card.addView(row)
        }

        container.addView(mask)
        container.addView(card)
        return container
    }

    private fun buildEntry(entry: Entry): View {
        val ctx = activity
        return LinearLayout(ctx).apply {
            // Zero width with weight 1 gives each entry, and each spacer, an equal share of the
            // row.
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(0, dp(10), 0, dp(10))
            isClickable = true
            addView(TextView(ctx).apply {
                text = entry.icon
                textSize = 26f
                gravity = Gravity.CENTER
            })
            addView(TextView(ctx).apply {
                text = entry.label
                textSize = 13f
                setTextColor(0xFF333333.toInt())
                gravity = Gravity.CENTER
                setPadding(0, dp(6), 0, 0)
            })
            setOnClickListener {
                // The menu closes before the editor starts, so the overlay is already gone when
                // the user returns.
                dismiss()
                entry.open()
            }
        }
    }
}
