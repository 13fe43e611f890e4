/*
 * A NestedScrollView subclass that, once a vertical drag reaches the top or bottom of its content
 * and any AppBarLayout found beside it can no longer move that way, stops scrolling and shifts its
 * first child by a damped translationY instead. onInterceptTouchEvent and onTouchEvent share the
 * down and last coordinates, the vertical lock and isOverScrolling, so either one can start the
 * bounce. Once it is active, onTouchEvent grows or shrinks the offset, and on UP or CANCEL
 * reboundToOrigin animates it back to zero. An ACTION_DOWN during that animation cancels it and
 * snaps the child home. The bounce itself never changes scrollY.
 */
package com.vellevex.user.common.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * 通用弹性 NestedScrollView
 *
 * 使用纯 View 动画（translationY）实现弹性效果，不修改 ScrollView 的 scrollY。
 *
 * 使用方式：直接替换 NestedScrollView 为 BounceNestedScrollView 即可。
 *
 * 典型场景：
 * - 页面含 AppBarLayout 时，AppBar 仍可滚动则交给 AppBar，
 *   AppBar 不再跟随后继续拉动，改为 ScrollView 自身的弹性动画
 * - 反向拖动时先收回弹性距离
 */
class BounceNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : NestedScrollView(context, attrs, defStyle) {

    /**
     * Cap on the child's offset in pixels, 200dp; at density 3 that is 600px in either direction.
     */
    private val maxBounceDistance = (200 * resources.displayMetrics.density).toInt()
    /**
     * Share of each finger step turned into offset: a 20px step adds (20 * 0.45).toInt() = 9px.
     */
    private val dampingFactor = 0.45f
    private val bounceDuration = 300L

    private var lastY = 0f
    private var lastX = 0f
    private var downY = 0f
    private var downX = 0f
    /**
     * Signed offset written to the child's translationY: positive means the content is pulled
     * down, negative means it is pulled up.
     */
    private var currentBounceDistance = 0
    private var bounceAnimator: ValueAnimator? = null
    /**
     * True while reboundToOrigin's animator runs, so the next ACTION_DOWN knows to cancel it and
     * reset the offset.
     */
    private var isBouncing = false
    /**
     * True once a drag has been taken over for bouncing; onTouchEvent uses it to choose between
     * moving the offset and forwarding to NestedScrollView.
     */
    private var isOverScrolling = false
    /**
     * Set when movement from the down point passes touchSlop with more vertical than horizontal
     * travel; cleared on DOWN, UP and CANCEL.
     */
    private var isVerticalLocked = false
    private val touchSlop: Float = ViewConfiguration.get(context).scaledTouchSlop.toFloat()

    // 缓存同级 AppBarLayout
    private var appBarLayout: AppBarLayout? = null
    /**
     * Kept apart from appBarLayout so a failed search is not repeated; the first result is kept
     * for the view's lifetime.
     */
    private var appBarSearched = false

    init {
        // The platform edge glow is turned off so only the translation effect shows at the ends.
        overScrollMode = NestedScrollView.OVER_SCROLL_NEVER
        isVerticalScrollBarEnabled = false
    }

    /**
     * 查找同级的 AppBarLayout（缓存查找结果）
     */
    private fun findAppBarLayout(): AppBarLayout? {
        // Walks up the ancestors and returns the first AppBarLayout that is a direct child of any
        // CoordinatorLayout on the way; the first call decides the answer for good.
        if (appBarSearched) return appBarLayout
        appBarSearched = true

        var parent = parent
        while (parent != null) {
            if (parent is CoordinatorLayout) {
                for (i in 0 until parent.childCount) {
                    val child = parent.getChildAt(i)
                    if (child is AppBarLayout) {
                        appBarLayout = child
                        return child
                    }
                }
            }
            parent = if (parent is View) parent.parent else null
        }
        return null
    }

    /**
     * AppBar 在该方向上是否还能滚动
     */
    private fun canAppBarScroll(deltaY: Float): Boolean {
        // A negative deltaY (finger moving up) asks whether the bar can still collapse, a
        // non-negative one whether it can still expand. With totalScrollRange 300 and y -150 both
        // return true; at y -300 only a downward drag does. The 1px margins absorb float rounding
        // at the ends.
        val appBar = findAppBarLayout() ?: return false
        val totalRange = appBar.totalScrollRange
        if (totalRange == 0) return false
        return if (deltaY < 0) {
            appBar.y > -totalRange + 1f
        } else {
            appBar.y < -1f
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x; downY = ev.y
                lastX = ev.x; lastY = ev.y
                // A touch during the rebound stops it and snaps the child back at once. Cancelling
                // only clears isBouncing, so the offset is reset here.
                if (isBouncing) {
                    bounceAnimator?.cancel()
                    isBouncing = false
                    currentBounceDistance = 0
                    applyBounce(0)
                    isOverScrolling = false
                }
                isVerticalLocked = false
            }

            MotionEvent.ACTION_MOVE -> {
                // deltaY is the step since the previous event and gives the current direction;
                // totalDY and totalDX run from the down point and only feed the lock check.
                val deltaY = ev.y - lastY
                val totalDY = ev.y - downY
                val totalDX = ev.x - downX

                // 垂直锁检测
                if (!isVerticalLocked) {
                    val absDY = abs(totalDY)
                    val absDX = abs(totalDX)
                    // Horizontal-dominant movement leaves the lock unset, so later moves keep
                    // checking.
                    if (absDY > touchSlop || absDX > touchSlop) {
                        if (absDY > absDX) {
                            isVerticalLocked = true
                            parent?.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }

                // AppBar 还能滚动 -> 不拦截
                if (canAppBarScroll(deltaY)) {
                    // While the AppBar can still move, the event goes to NestedScrollView so
                    // nested scrolling moves the bar first. lastX and lastY are updated first so
                    // the next delta stays one step.
                    lastX = ev.x; lastY = ev.y; return super.onInterceptTouchEvent(ev)
                }

                // 已锁定垂直 + 已在边界 -> 拦截进入弹性
                if (isVerticalLocked && canEnterBounce(deltaY)) {
                    // Returning true sends the rest of the gesture to onTouchEvent, where
                    // isOverScrolling routes it into the bounce branch.
                    isOverScrolling = true
                    lastX = ev.x; lastY = ev.y
                    return true
                }

                lastX = ev.x; lastY = ev.y
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isOverScrolling && currentBounceDistance != 0) reboundToOrigin()
                isOverScrolling = false
                isVerticalLocked = false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * 是否可以进入弹性
     */
    private fun canEnterBounce(deltaY: Float): Boolean {
        // With content no taller than the view, bouncing is allowed both ways. Otherwise a
        // downward drag needs scrollY 0 and an upward one needs the bottom: content 2000, view 800
        // and scrollY 1200 gives 2000 >= 2000. A zero deltaY takes the bottom check.
        val child = getChildAt(0) ?: return false
        val contentHeight = child.height
        val viewHeight = height
        if (contentHeight <= viewHeight) return true // 内容不够长，直接允许弹性

        return if (deltaY > 0) {
            scrollY == 0  // 下拉，已在顶部
        } else {
            scrollY + viewHeight >= contentHeight  // 上拉，已在底部
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // downX and downY are not set here; they come from onInterceptTouchEvent, which runs
            // for a down event before this method.
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.x; lastY = ev.y
                return super.onTouchEvent(ev)
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaY = ev.y - lastY
                val totalDY = ev.y - downY
                val totalDX = ev.x - downX

                // 垂直锁检测
                if (!isVerticalLocked) {
                    val absDY = abs(totalDY)
                    val absDX = abs(totalDX)
                    if (absDY > touchSlop || absDX > touchSlop) {
                        if (absDY > absDX) {
                            isVerticalLocked = true
                            parent?.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }

                if (!isOverScrolling) {
                    // 未弹性 + 已锁定垂直 + AppBar 不可滚动 + 可进入弹性 -> 进入
                    if (isVerticalLocked && !canAppBarScroll(deltaY) && canEnterBounce(deltaY)) {
                        // Entering the bounce consumes this move without moving anything; the
                        // first offset change comes on the next move.
                        isOverScrolling = true
                        lastX = ev.x; lastY = ev.y
                        return true
                    }
                    lastX = ev.x; lastY = ev.y
                    return super.onTouchEvent(ev)
                } else {
                    lastX = ev.x; lastY = ev.y
                    // AppBar 又能滚动 -> 停止弹性
                    if (canAppBarScroll(deltaY)) {
                        // If the AppBar can move again in this direction, the bounce is dropped,
                        // the return animation starts, and the move goes to NestedScrollView.
                        isOverScrolling = false
                        if (currentBounceDistance != 0) reboundToOrigin()
                        return super.onTouchEvent(ev)
                    }

                    // 反向手势
                    if ((currentBounceDistance > 0 && deltaY < 0) ||
                        (currentBounceDistance < 0 && deltaY > 0)
                    ) {
                        if (currentBounceDistance != 0) {
                            // deltaY is added here as in the forward path; this
                            // reverse branch runs only when the finger moves against the offset's
                            // sign.
                            val newDist = currentBounceDistance + deltaY.toInt()
                            // Moving back shrinks the offset by the full step, with no damping.
                            // Crossing zero clamps it to 0 and ends the bounce, so the next move
                            // scrolls normally: offset 30 with deltaY -40 gives -10, which becomes
                            // 0.
                            if (currentBounceDistance > 0 && newDist <= 0) {
                                currentBounceDistance = 0; applyBounce(0); isOverScrolling = false
                            } else if (currentBounceDistance < 0 && newDist >= 0) {
                                currentBounceDistance = 0; applyBounce(0); isOverScrolling = false
                            } else {
                                currentBounceDistance = newDist
                                applyBounce(currentBounceDistance)
                            }
                            return true
                        }
                    }

                    // 正常弹性，限制在最大弹性距离内
                    val damping = dampingFactor
                    // toInt truncates toward zero, so a step under about 2.3px adds nothing.
                    // Offset 100 with deltaY 30 adds 13, giving 113, then it is clamped to
                    // ±maxBounceDistance.
                    val bounceDelta = (deltaY * damping).toInt()
                    currentBounceDistance += bounceDelta
                    currentBounceDistance =
                        currentBounceDistance.coerceIn(-maxBounceDistance, maxBounceDistance)
                    applyBounce(currentBounceDistance)
                    return true
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isOverScrolling && currentBounceDistance != 0) reboundToOrigin()
                isOverScrolling = false
                isVerticalLocked = false
                // Lets ancestors intercept again on the next gesture.
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Events not answered above reach NestedScrollView here; an exception it throws is caught
        // and reported as not handled.
        return try {
            super.onTouchEvent(ev)
        } catch (e: Exception) {
            false
        }
    }

    private fun applyBounce(distance: Int) {
        // Only the first child moves, so the scroll view's own bounds and scroll position stay
        // put; with no child nothing happens.
        if (childCount > 0) getChildAt(0).translationY = distance.toFloat()
    }

    private fun reboundToOrigin() {
        // Animates from the current offset to 0 over 300ms with a decelerating curve. Each frame
        // is written back to currentBounceDistance so a new touch sees the live value.
        if (currentBounceDistance == 0) return
        isBouncing = true
        val animator = ValueAnimator.ofInt(currentBounceDistance, 0).apply {
            duration = bounceDuration
            interpolator = DecelerateInterpolator(2f)
            addUpdateListener {
                currentBounceDistance = it.animatedValue as Int
                applyBounce(currentBounceDistance)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    isBouncing = false; currentBounceDistance = 0; applyBounce(0)
                }

                override fun onAnimationCancel(animation: Animator) {
                    isBouncing = false
                }
            })
        }
        animator.start()
        // Kept so the next ACTION_DOWN can cancel it.
        bounceAnimator = animator
    }
}
