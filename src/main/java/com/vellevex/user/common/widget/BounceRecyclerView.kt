/*
 * A RecyclerView that moves itself vertically by a damped offset when a vertical drag continues
 * past its bottom (alwaysEnabled) or its top (pullDownBounceEnabled together with either switch),
 * then animates back on release. All the logic is in dispatchTouchEvent: DOWN resets the gesture
 * state, and the first move past a small slop picks horizontal or vertical. A horizontal gesture
 * is handed to an enclosing ViewPager2; a vertical one disables that pager's input. When a
 * vertical drag hits an end, a synthetic CANCEL ends normal scrolling and later moves only change
 * the offset. UP or CANCEL restores the pager and starts reboundToOrigin. With alwaysEnabled and
 * pullDownAlwaysEnabled both false, only the DOWN reset runs.
 */
package com.vellevex.user.common.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * 通用弹性 RecyclerView
 *
 * 在 RecyclerView 到达底部/顶部后继续滑动时，触发弹性阻尼效果。
 *
 * 使用方式：直接替换 RecyclerView 为 BounceRecyclerView 即可。
 *
 * 典型场景：
 * - ViewPager2 中的列表页，到达底部后继续上滑触发弹性
 * - 水平手势交给 ViewPager2 进行左右切换
 * - 分层阻尼：弹性距离越大，阻尼越强
 *
 * 注意事项：
 * - 只有 alwaysEnabled 或 pullDownAlwaysEnabled 为 true 时才处理弹性
 * - 下拉弹性默认关闭，如需开启请同时设置 pullDownBounceEnabled = true
 * - 上拉弹性由 alwaysEnabled 控制，默认关闭。如需开启请设置 alwaysEnabled = true
 */
class BounceRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /**
     * 控制上拉弹性（到底后继续上滑）是否开启。
     * 默认 false：不触发上拉弹性。
     * 设为 true：接管触摸事件，到底后继续上拉触发弹性。
     */
    var alwaysEnabled: Boolean = false

    /**
     * 控制下拉弹性（到顶后继续下拉）是否启用。
     * 默认 false：关闭。
     * 设为 true：在 alwaysEnabled 或 pullDownAlwaysEnabled 开启时，到顶后继续下拉触发弹性。
     */
    var pullDownBounceEnabled: Boolean = false

    /**
     * 控制是否为下拉弹性接管触摸事件。
     * 默认 false。
     * 设为 true：即使 alwaysEnabled 为 false 也处理弹性（下拉弹性还需 pullDownBounceEnabled）。
     */
    var pullDownAlwaysEnabled: Boolean = false

    /**
     * Cap on the offset, 200dp, in either direction.
     */
    private val maxBounceDistance: Int = (200 * resources.displayMetrics.density).toInt()
    private val baseDamping = 0.45f
    private val bounceDuration = 350L

    private var currentOffset = 0
    private var lastX = 0f
    private var lastY = 0f
    /**
     * True from the move where the list hits an end until UP or CANCEL; while it is set, moves
     * skip super.
     */
    private var isHandlingBounce = false
    /**
     * True while the return animation runs; moves then pass to super unchanged.
     */
    private var isRebounding = false
    private var bounceAnimator: ValueAnimator? = null
    // 手势方向锁定
    private var downX = 0f
    private var downY = 0f
    private var directionDecided = false  // 方向是否已判定
    private var isVerticalGesture = false  // true=垂直, false=水平
    private var gestureLocked = false     // 方向已锁定
    private var cachedViewPager: ViewPager2? = null  // 缓存的 ViewPager2

    init {
        overScrollMode = OVER_SCROLL_NEVER
    }

    /**
     * Raw screen coordinates are used because this view's own translationY changes while bouncing,
     * and local coordinates would shift with it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            bounceAnimator?.let {
                it.cancel(); bounceAnimator = null
                isRebounding = false; currentOffset = 0; applyBounce(0)
            }
            lastX = ev.rawX; lastY = ev.rawY
            downX = ev.rawX; downY = ev.rawY
            currentOffset = 0
            isHandlingBounce = false
            directionDecided = false
            gestureLocked = false
            isVerticalGesture = false
            // Claims the touch stream from ancestors at once, so a pager cannot take the first
            // moves before the direction is decided.
            if (alwaysEnabled || pullDownAlwaysEnabled) {
                disallowParentIntercept(true)
            }
            return super.dispatchTouchEvent(ev)
        }

        if (!alwaysEnabled && !pullDownAlwaysEnabled) return super.dispatchTouchEvent(ev)
        // 弹性回退动画进行中：直接交给 super
        if (isRebounding) return super.dispatchTouchEvent(ev)

        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                val deltaY = ev.rawY - lastY
                lastY = ev.rawY; lastX = ev.rawX

                // ── 手势方向判定 ──
                if (!directionDecided) {
                    val totalDY = ev.rawY - downY
                    val totalDX = ev.rawX - downX
                    val absDY = abs(totalDY)
                    val absDX = abs(totalDX)
                    // A 3dp slop, e.g. 9px at density 3.
                    val touchSlop = 3 * resources.displayMetrics.density
                    if (absDY > touchSlop || absDX > touchSlop) {
                        // A gesture counts as horizontal only when absDX > 2 * absDY: dx 30 with
                        // dy 14 is horizontal, while dx 30 with dy 16 is vertical.
                        directionDecided = true
                        // 严格：水平必须显著大于垂直才认为是水平手势
                        if (absDX > absDY * 2f) {
                            // 水平手势 → 完全交给父容器（ViewPager2）
                            gestureLocked = true
                            isVerticalGesture = false
                            disallowParentIntercept(false)
                            findViewPager2()?.isUserInputEnabled = true
                        } else {
                            // 垂直手势 → 自己处理
                            gestureLocked = true
                            isVerticalGesture = true
                            // 禁用 ViewPager2 滑动，防止垂直滑动时页面跟随
                            findViewPager2()?.isUserInputEnabled = false
                        }
                    }
                }

                // The start uses total displacement from the down point, not the step, along with
                // canScrollVertically at the matching end. Once set, isHandlingBounce stays on
                // until UP or CANCEL.
                if (isVerticalGesture && !isHandlingBounce) {
                    val totalDY = ev.rawY - downY
                    // 上拉：到底 + alwaysEnabled → 开始弹性
                    if (totalDY < 0 && alwaysEnabled && !canScrollVertically(1)) {
                        isHandlingBounce = true
                    }
                    // 下拉：到顶 + pullDownBounceEnabled → 开始弹性
                    else if (totalDY > 0 && pullDownBounceEnabled && !canScrollVertically(-1)) {
                        isHandlingBounce = true
                    }
                    if (isHandlingBounce) {
                        // 进入弹性时取消子 View 与列表自身的触摸状态
                        val cancelEvent = MotionEvent.obtain(ev)
                        cancelEvent.action = MotionEvent.ACTION_CANCEL
                        super.dispatchTouchEvent(cancelEvent)
                        cancelEvent.recycle()
                    }
                }

                if (isHandlingBounce) {
                    // The ratio falls as the offset grows: 0.45 at 0, 0.375 at half the cap, 0.30
                    // at the cap. A 20px step from offset 0 adds 9px.
                    val ratio = getDampingRatio(abs(currentOffset).toFloat())
                    val newOffset = (currentOffset + (deltaY * ratio).toInt())
                        .coerceIn(-maxBounceDistance, maxBounceDistance)
                    applyBounce(newOffset)
                    currentOffset = newOffset
                    // Repeated on each move so ancestors stay blocked while bouncing.
                    disallowParentIntercept(true)
                    return true
                }

                // 水平手势直接交给 super（ViewPager2 处理）
                if (isVerticalGesture && !isHandlingBounce) {
                    // 垂直但还没进入 bounce，禁止父容器打断
                    disallowParentIntercept(true)
                }

                return super.dispatchTouchEvent(ev)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isHandlingBounce = false
                directionDecided = false
                gestureLocked = false
                isVerticalGesture = false
                // Restore ViewPager2 swipe
                disallowParentIntercept(false)
                findViewPager2()?.isUserInputEnabled = true
                if (currentOffset != 0) {
                    reboundToOrigin()
                    // When an offset remains, UP is consumed here; super already received the
                    // synthetic CANCEL when the bounce began.
                    return true
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /** 找到后缓存引用 */
    private fun findViewPager2(): ViewPager2? {
        // Finds the nearest ViewPager2 ancestor and caches it after the first hit; a miss is not
        // cached, so the search runs again.
        cachedViewPager?.let { return it }
        var parent = parent
        while (parent != null) {
            if (parent is ViewPager2) {
                cachedViewPager = parent
                return parent
            }
            parent = parent.parent
        }
        return null
    }

    private fun disallowParentIntercept(disallow: Boolean) {
        // Calls requestDisallowInterceptTouchEvent on each ancestor up to and including the first
        // ViewPager2, then stops; with no pager it walks to the root.
        var p = parent
        while (p != null) {
            if (p is ViewPager2) {
                p.requestDisallowInterceptTouchEvent(disallow)
                return
            }
            p.requestDisallowInterceptTouchEvent(disallow)
            p = p.parent
        }
    }

    /** 实际 damping（用于 raw → offset 映射） */
    private fun getDampingRatio(offset: Float): Float {
        val progress = (abs(offset) / maxBounceDistance).coerceIn(0f, 1f)
        return baseDamping - progress * 0.15f
    }

    /**
     * Moves the whole list rather than a child.
     */
    private fun applyBounce(offset: Int) { translationY = offset.toFloat() }

    /**
     * Animates the offset from its current value to 0 over 350ms with a decelerating curve.
     * Cancelling only clears isRebounding, and the DOWN handler resets the offset itself.
     */
    private fun reboundToOrigin() {
        if (currentOffset == 0) return
        isRebounding = true
        val anim = ValueAnimator.ofInt(currentOffset, 0).apply {
            duration = bounceDuration
            interpolator = DecelerateInterpolator(2f)
            addUpdateListener { currentOffset = it.animatedValue as Int; applyBounce(currentOffset) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    isRebounding = false
                    currentOffset = 0
                    applyBounce(0)
                }
                override fun onAnimationCancel(animation: Animator) {
                    isRebounding = false
                }
            })
        }
        anim.start()
        // Kept so the next ACTION_DOWN in dispatchTouchEvent can cancel it.
        bounceAnimator = anim
    }
}
