package com.vellevex.user.common.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * 按下时轻微缩小并变淡，抬起或取消时恢复；不消费事件，点击与长按照常触发。
 */
@SuppressLint("ClickableViewAccessibility")
fun View.applyClickFeedback() {
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.97f).scaleY(0.97f).alpha(0.8f).setDuration(100).start()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(100).start()
        }
        false
    }
}
