/*
 * Draws a bitmap scaled to a target width with its aspect ratio kept, and sizes itself so a text
 * span can reserve room before the image exists. Width and bitmap may arrive in either order:
 * updateTargetWidth and updateBitmap both reach rescaleFromOriginal once both are known. That step
 * rebuilds the scaled copy, resets bounds, and re-sets the TextView's text so layout picks up the
 * new height. The intrinsic size always mirrors the current bounds.
 */
package com.vellevex.user.ui.diary

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.widget.TextView

class ImageSpanDrawable(
    private var targetWidth: Int,
    private val textView: TextView
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var bitmap: Bitmap? = null
    /**
     * The unscaled source is kept so each width change rescales from full resolution rather than
     * from the previous scaled copy.
     */
    private var originalBitmap: Bitmap? = null

    init {
        // 初始 bounds 至少 1px，让 Spannable.setSpan(ImageSpan) 能立即注册。
        // targetWidth 由调用方后续更新。
        setBounds(0, 0, if (targetWidth > 0) targetWidth else 1, 1)
    }

    fun updateTargetWidth(newWidth: Int) {
        targetWidth = newWidth
        // 有原始 bitmap 时立即按新宽度重新缩放；否则至少把 bounds 设到新宽度，
        // 避免宽度直到 updateBitmap 才首次建立时 Drawable 仍保持初始 1px bounds。
        val orig = originalBitmap
        if (orig != null && !orig.isRecycled) {
            rescaleFromOriginal(orig)
        } else {
            setBounds(0, 0, newWidth.coerceAtLeast(1), 1)
            // 原始 bitmap 尚未就绪，无法重排文字。bounds 已就绪，
            // 待 updateBitmap() 到来时再触发 textView 重排即可。
        }
    }

    fun updateBitmap(newBitmap: Bitmap) {
        // 保留原始引用，以便宽度变化时重新缩放
        originalBitmap = newBitmap
        rescaleFromOriginal(newBitmap)
    }

    private fun rescaleFromOriginal(src: Bitmap) {
        // targetWidth 未设置（尚未 measure）时不创建 scaled bitmap，等待下次调用。
        if (targetWidth <= 0) return
        val ratio = src.height.toFloat() / src.width.toFloat()
        // For example, an 800x600 source at targetWidth 400 gives ratio 0.75 and height 300; the
        // floor of 1 keeps very flat images from collapsing to zero height.
        val targetH = (targetWidth * ratio).toInt().coerceAtLeast(1)

        bitmap = Bitmap.createScaledBitmap(src, targetWidth, targetH, true)

        // 更新 bounds（宽度可能因 targetWidth 变化而改变）
        setBounds(0, 0, targetWidth, targetH)

        // 新的尺寸 → 强制全量重排。
        val hold = textView.text
        if (hold != null) {
            textView.text = hold
        }
    }

    override fun draw(canvas: Canvas) {
        val bmp = bitmap ?: return
        if (bmp.isRecycled) return
        canvas.drawBitmap(bmp, null, bounds, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Reporting bounds as the intrinsic size lets the span measure whatever size the last rescale
     * or width update set.
     */
    override fun getIntrinsicWidth(): Int = bounds.width()
    override fun getIntrinsicHeight(): Int = bounds.height()

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
