/*
 * Infers soft-keyboard visibility on each global layout from how much of the root view the visible
 * window frame leaves uncovered, and shows or hides the activity's toolbar only when that state
 * flips.
 */
package com.vellevex.user.ui.diary

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * 键盘可见性监听器
 */
internal class KeyboardVisibilityListener(
    private val rootView: View,
    private val activity: DiaryEditActivity,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        val screenHeight = rootView.height
        val keypadHeight = screenHeight - (rect.bottom - rect.top)
        // A gap over 15% of the root height counts as a keyboard; e.g. a 2000 px root with a 1200
        // px frame gives 800 > 300.
        if (keypadHeight > screenHeight * 0.15) {
            if (!activity.isKeyboardVisible) {
                activity.isKeyboardVisible = true
                activity.keyboardHeight = keypadHeight
                activity.showToolBarWithAnimation()

            }
        } else {
            if (activity.isKeyboardVisible) {
                activity.isKeyboardVisible = false
                activity.hideToolBarWithAnimation()
            }
        }
    }
}
