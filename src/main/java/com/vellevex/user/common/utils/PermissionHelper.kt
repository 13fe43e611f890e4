/*
 * Decides whether storage permission must be requested at runtime and shows an explanation dialog
 * built entirely in code. On API 33 and above, both checks return without consulting the
 * permission array, so callers skip the request. Below that, every entry in the array must be
 * granted. The dialog cannot be dismissed by back or outside taps; its single button dismisses it
 * and then runs the caller's callback. The private dp and lp helpers supply pixel sizes and layout
 * params to every view in the dialog.
 */
package com.vellevex.user.common.utils

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * 运行时权限工具类
 * Android 12-（API ≤ 32）：申请存储权限
 * Android 13+（API 33+）：无运行时存储权限，直接放行
 */
object PermissionHelper {

    // Android 12- 所需权限
    val STORAGE_PERMISSIONS = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * 当前版本是否已经拥有存储访问权限
     * Android 13+ 恒返回 true（不需要运行时权限）
     */
    fun hasStoragePermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return true
        // all() needs both read and write granted; a single denied entry makes the result false.
        return STORAGE_PERMISSIONS.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * 是否需要向系统申请存储权限（Android 13+ 返回 false）
     */
    fun needRequestStorage(): Boolean {
        // Mirrors the version test in hasStoragePermission, so the two always agree on which
        // versions need a request.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
    }

    /**
     * Builds a fresh dialog on each call; onConfirm runs only from the button, since
     * setCancelable(false) blocks other ways of closing it.
     */
    fun showStorageRationaleDialog(context: Context, onConfirm: () -> Unit) {
        val dp12  = dp(context, 12)
        val dp16  = dp(context, 16)
        val dp20  = dp(context, 20)

        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp20, dp20, dp20, dp12)
        }

        val titleView = TextView(context).apply {
            text      = "存储权限说明"
            textSize  = 17f
            setTextColor(Color.parseColor("#222222"))
            gravity   = Gravity.CENTER
            typeface  = Typeface.DEFAULT_BOLD
        }
        container.addView(titleView, lp(match = true, wrap = true))

        val divider = View(context).apply {
            setBackgroundColor(Color.parseColor("#EEEEEE"))
        }
        container.addView(divider, lp(match = true, height = dp(context, 1), topMargin = dp12))

        // 正文
        val bodyView = TextView(context).apply {
            text      = "为了在日记中插入本地图片，以及保存日记图片到手机相册，需要申请存储权限。\n\n拒绝后不影响正常使用，仅无法使用图片相关功能。"
            textSize  = 14f
            setTextColor(Color.parseColor("#555555"))
            setLineSpacing(dp(context, 6).toFloat(), 1f)
        }
        container.addView(bodyView, lp(match = true, wrap = true, topMargin = dp16))

        // "我知道了"按钮，靠右对齐
        val buttonRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity     = Gravity.END
            setPadding(0, dp12, 0, 0)
        }

        // The dialog is created before the button so the click listener can capture it; views are
        // still added to container afterwards, which setView already holds.
        val dialog = AlertDialog.Builder(context)
            .setView(container)
            .setCancelable(false)
            .create()

        val btn = TextView(context).apply {
            text     = "我知道了"
            textSize = 15f
            setTextColor(Color.parseColor("#1e88e5"))
            gravity  = Gravity.CENTER
            val bg   = GradientDrawable().apply {
                setColor(Color.parseColor("#E3F2FD"))
                cornerRadius = dp(context, 6).toFloat()
            }
            background = bg
            setPadding(dp20, dp(context, 10), dp20, dp(context, 10))
            // Dismisses first, then calls onConfirm, so any follow-up such as a permission request
            // starts after the dialog closes.
            setOnClickListener {
                dialog.dismiss()
                onConfirm()
            }
        }
        buttonRow.addView(btn)

        container.addView(buttonRow, lp(match = true, wrap = true, topMargin = dp16))

        // Skipped if the window is null. The transparent window background lets the rounded white
        // decor corners show. Width is 82% of the screen, e.g. 1080 px gives 885 px after toInt
        // truncation.
        dialog.window?.let { win ->
            win.setBackgroundDrawableResource(android.R.color.transparent)
            val bg = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(context, 16).toFloat()
            }
            win.decorView.background = bg
            val width = (context.resources.displayMetrics.widthPixels * 0.82f).toInt()
            win.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        }

        dialog.show()
    }

    /**
     * Truncates rather than rounds; at density 2.75, 12 dp becomes 33 px and 1 dp becomes 2 px.
     */
    private fun dp(context: Context, v: Int) =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, v.toFloat(),
            context.resources.displayMetrics
        ).toInt()

    private fun lp(
        match: Boolean = false,
        wrap: Boolean = false,
        height: Int = 0,
        topMargin: Int = 0
    ): LinearLayout.LayoutParams {
        val w = if (match) LinearLayout.LayoutParams.MATCH_PARENT
                else       LinearLayout.LayoutParams.WRAP_CONTENT
        // An explicit positive height wins over wrap; with neither, the height becomes
        // MATCH_PARENT.
        val h = when {
            height > 0 -> height
            wrap       -> LinearLayout.LayoutParams.WRAP_CONTENT
            else       -> LinearLayout.LayoutParams.MATCH_PARENT
        }
        return LinearLayout.LayoutParams(w, h).also { it.topMargin = topMargin }
    }
}
