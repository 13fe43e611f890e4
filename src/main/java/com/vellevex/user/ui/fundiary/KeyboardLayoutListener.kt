/*
 * Checks on each layout pass how much the visible window frame has shrunk, records keyboard state
 * and height on FunEditActivity, and slides its toolbar up from the keyboard offset.
 */
package com.vellevex.user.ui.fundiary

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator

internal class KeyboardLayoutListener(
    private val rootView: View,
    private val activity: FunEditActivity
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        val screenHeight = rootView.height
        // For example, a 2000 px root with a 1200 px visible frame gives 800 px, above the 300 px
        // threshold.
        val keypadHeight = screenHeight - (rect.bottom - rect.top)
        // 可见区域缩小超过根视图高度的 15% 时视为键盘弹出
        if (keypadHeight > screenHeight * 0.15) {
            // The flag check keeps the slide-in animation from restarting on every layout pass
            // while the keyboard stays open.
            if (!activity.isKeyboardVisible) {
                activity.isKeyboardVisible = true
                activity.keyboardHeight = keypadHeight
                activity.toolBar.translationY = activity.keyboardHeight.toFloat()
                activity.toolBar.animate().translationY(0f).setDuration(350)
                    .setInterpolator(DecelerateInterpolator()).start()
            }
        } else {
            if (activity.isKeyboardVisible) {
                activity.isKeyboardVisible = false
                activity.toolBar.translationY = 0f
            }
        }
    }
}
