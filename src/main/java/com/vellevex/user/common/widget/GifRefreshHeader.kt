/*
 * Shows a GIF as the pull-down refresh header of a SmartRefreshLayout, loaded with Glide from a
 * raw resource into one centred ImageView. The GIF is loaded at construction and loaded again into
 * the same view on a release without refresh, on the start of the open animation, on auto-open and
 * on entering Refreshing, so each of these restarts it. Drag progress, horizontal drag and colours
 * are ignored, and the header simply translates with the content.
 */
package com.vellevex.user.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.vellevex.user.R
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

/**
 * 自定义下拉刷新头 - 基于 Glide 加载 raw 目录下的 GIF
 *
 * 工作流程：
 * 1. 创建一个 ImageView 承载 GIF 动画，初始化时即加载 loading4.gif
 * 2. 松手未进入刷新、开始动画、自动打开以及进入刷新状态时重新加载 loading4.gif
 */
class GifRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RefreshHeader {

    /**
     * The view is 90 by 40 dp in pixels: at density 2.0 that is 180 by 80 px, with the float
     * product truncated by toInt.
     */
    private val gifView: ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        layoutParams = LayoutParams(
            (90 * resources.displayMetrics.density).toInt(),
            (40 * resources.displayMetrics.density).toInt()
        ).apply {
            gravity = Gravity.CENTER
        }
    }
    private val gifResId: Int = R.raw.loading4

    init {
        addView(gifView)
        // The GIF is loaded straight away so it is already playing when the header first comes
        // into view.
        Glide.with(context).asGif().load(gifResId).into(gifView)
    }

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun getView(): GifRefreshHeader = this

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
        // Asks the kernel to paint colour 0, which is fully transparent, behind the header.
        kernel.requestDrawBackgroundFor(this, 0)
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {}

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        if (!refreshLayout.isRefreshing) {
            // Reloading restarts the GIF, and a release that does start a refresh is left to the
            // Refreshing branch of onStateChanged.
            Glide.with(context).asGif().load(gifResId).into(gifView)
        }
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        Glide.with(context).asGif().load(gifResId).into(gifView)
    }

    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean {
        // Returning false leaves the opening itself to the refresh layout, and only the GIF is
        // restarted here.
        Glide.with(context).asGif().load(R.raw.loading4).into(gifView)
        return false
    }

    // 只响应 Refreshing 状态
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.Refreshing -> {
                Glide.with(context).asGif().load(gifResId).into(gifView)
            }
            else -> {}
        }
    }

    /**
     * The layout waits this many milliseconds after finishing before it closes the header.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int = 300

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun setPrimaryColors(vararg colors: Int) {}
}
