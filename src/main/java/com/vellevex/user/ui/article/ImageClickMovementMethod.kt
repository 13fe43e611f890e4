package com.vellevex.user.ui.article

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ImageSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * 片段正文的图片点击：点到第 n 个 ImageSpan 时打开 imgUrls 的第 n 张预览。
 * imgUrls 与正文中 ImageSpan 的顺序一致；长按刚结束时的抬起不算点击（长按留给保存/删除）。
 */
class ImageClickMovementMethod(
    private val imgUrls: List<String>,
    private val activity: ArticleDetailActivity
) : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            val layout = widget.layout ?: return super.onTouchEvent(widget, buffer, event)
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val line = layout.getLineForVertical(y)
            val offset = layout.getOffsetForHorizontal(line, x.toFloat())
            val spans = buffer.getSpans(offset, offset, ImageSpan::class.java)
            if (spans.isNotEmpty()) {
                val index = buffer.getSpans(0, buffer.length, ImageSpan::class.java).indexOf(spans[0])
                if (index in imgUrls.indices) {
                    val afterLongPress = System.currentTimeMillis() - activity.longPressTime < LONG_PRESS_GRACE_MS
                    if (action == MotionEvent.ACTION_UP && !afterLongPress) {
                        activity.openPreview(imgUrls, index)
                    }
                    // DOWN is consumed too, so the matching UP comes back here instead of going to
                    // link handling.
                    return true
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    private companion object {
        const val LONG_PRESS_GRACE_MS = 500L
    }
}
