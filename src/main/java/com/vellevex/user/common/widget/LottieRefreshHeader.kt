/*
 * Shows a Lottie animation from a raw resource as the pull-down refresh header of a
 * SmartRefreshLayout. The animation starts on a drag callback, is cancelled and reset to frame 0
 * when a release does not start a refresh, loops while the layout animates open, and stops when
 * the refresh finishes. Checks on isAnimating keep repeated callbacks from restarting an animation
 * that is already running.
 */
package com.vellevex.user.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.RenderMode
import com.vellevex.user.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

/**
 * Lottie 下拉刷新头
 *
 * - 拖动时及进入刷新状态时播放 lottie 动画
 * - 松手未进入刷新时停止动画并回到第 0 帧
 * - 刷新结束时停止动画
 */
class LottieRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RefreshHeader {

    private val lottieView: LottieAnimationView = LottieAnimationView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        // Draws the animation with hardware acceleration instead of a software bitmap.
        setRenderMode(RenderMode.HARDWARE)
        setAnimation(R.raw.loading)
        // The view is 90 by 60 dp converted to pixels, truncated by toInt.
        layoutParams = LayoutParams(
            (90 * resources.displayMetrics.density).toInt(),
            (60 * resources.displayMetrics.density).toInt()
        ).apply {
            gravity = Gravity.CENTER
        }
    }

    init {
        addView(lottieView)
    }

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun getView(): LottieRefreshHeader = this

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
        kernel.requestDrawBackgroundFor(this, 0)
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        // onMoving fires on every drag step, so this check starts playback once instead of
        // restarting it each time.
        if (isDragging && !lottieView.isAnimating) {
            lottieView.playAnimation()
        }
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        if (!refreshLayout.isRefreshing) {
            lottieView.cancelAnimation()
            // The animation returns to the first frame so the next drag starts from the beginning.
            lottieView.setFrame(0)
        }
    }

    // 只响应 Refreshing 状态
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        if (newState == RefreshState.Refreshing) {
            if (!lottieView.isAnimating) lottieView.playAnimation()
        }
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        // The infinite repeat count is never reset, so plays started later by onMoving or autoOpen
        // loop as well.
        lottieView.repeatCount = LottieDrawable.INFINITE
        lottieView.playAnimation()
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // The animation is stopped but not rewound, and the layout then waits 300 ms before
        // closing the header.
        lottieView.cancelAnimation()
        return 300
    }

    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean {
        // Returning false leaves the opening itself to the refresh layout.
        lottieView.playAnimation()
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun setPrimaryColors(vararg colors: Int) {}
}
