/*
 * Supplies images to RichText rendering. Each request immediately gets an ImageSpanDrawable
 * placeholder, and Glide fills it later, sized to the TextView's content width. Success, clearing,
 * failure and an exception while starting a load all increment loadedCount and call done on the
 * registered ImageLoadNotify. recycle drops that listener, so later completions notify nobody.
 */
package com.vellevex.user.ui.diary

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichTextConfig
import com.zzhoujay.richtext.callback.ImageGetter
import com.zzhoujay.richtext.callback.ImageLoadNotify

/**
 * 使用 Glide 加载图片的 ImageGetter 实现。
 * 立即返回占位符，异步加载图片后更新。
 */
class GlideRichImageGetter : ImageGetter {

    /**
     * Posts loads to the main thread, where view measurements and Glide.with are used.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var notify: ImageLoadNotify? = null
    private var loadedCount = 0

    /** 获取指定图片，返回带占位符的 Drawable，图片异步加载后填充 */
    override fun getDrawable(holder: ImageHolder, config: RichTextConfig, textView: TextView): Drawable {
        val d = ImageSpanDrawable(0, textView) // 占位 Drawable
        // 等待 TextView 布局完成后加载，确保获取正确的目标宽度
        if (textView.width == 0) {
            // A zero width means the view is not laid out yet. Posting to the view gives layout a
            // chance to run first, and doLoad still falls back if the width stays zero.
            textView.post { doLoad(d, textView, holder) }
        } else {
            mainHandler.post { doLoad(d, textView, holder) }
        }
        return d
    }

    private fun doLoad(d: ImageSpanDrawable, tv: TextView, holder: ImageHolder) {
        val tw = tv.width - tv.paddingLeft - tv.paddingRight
        // A 1080px view with 32px padding on each side targets 1016px, and a result of zero or
        // less falls back to the screen width.
        d.updateTargetWidth(if (tw <= 0) tv.resources.displayMetrics.widthPixels else tw)
        try {
            Glide.with(tv).asBitmap().load(holder.source).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(res: Bitmap, transition: Transition<in Bitmap>?) {
                    d.updateBitmap(res); loadedCount++; notify?.done(this@GlideRichImageGetter)
                }
                // A cleared request is also counted as finished and notifies done.
                override fun onLoadCleared(p: Drawable?) { loadedCount++; notify?.done(this@GlideRichImageGetter) }
                override fun onLoadFailed(e: Drawable?) { loadedCount++; notify?.done(this@GlideRichImageGetter) }
            })
        } catch (_: Exception) { loadedCount++; notify?.done(this@GlideRichImageGetter) }
    }

    /**
     * Only one listener is kept, and registering again replaces it.
     */
    override fun registerImageLoadNotify(imageLoadNotify: ImageLoadNotify) { notify = imageLoadNotify }
    override fun recycle() { notify = null }
}
