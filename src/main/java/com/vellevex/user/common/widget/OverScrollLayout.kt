/*
 * Adds an elastic pull effect to a single scrolling child. When a vertical drag continues past
 * that child's top or bottom, the child is shifted with translationY instead of scrolling, and on
 * release it animates back to zero. dispatchTouchEvent decides on each move whether to pass the
 * event down, start the effect or keep driving it. isAtEdge checks the child's scroll position
 * against the enabled directions, and computeDampedTranslation turns each finger step into a
 * shrinking shift. mCurrentTranslation is shared between the move handling and the rebound
 * animator, so a new touch cancels the animator first.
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
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.R
import kotlin.math.abs

class OverScrollLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    /**
     * Bit mask of DIRECTION_TOP and DIRECTION_BOTTOM; both edges are enabled unless the layout
     * attribute overrides it.
     */
    private var mTargetDirection: Int = DIRECTION_BOTTOM or DIRECTION_TOP
    /**
     * Scales each finger step before damping; 0.25 means a 40 px drag moves an undisplaced child
     * 10 px.
     */
    private var mFactor: Float = 0.25f
    private var mLastX = 0f
    private var mLastY = 0f
    /**
     * Sum of absolute vertical steps since ACTION_DOWN, compared with mTouchSlop so small jitters
     * stay with the child.
     */
    private var mMovedDistance = 0f
    /**
     * Set once the children have been sent a cancel for this gesture, so that cancel happens at
     * most once per drag.
     */
    private var mOverscrollStarted = false

    private var mIsOverScrolling = false
    /**
     * Signed shift of the child: positive when pulled down at the top, negative at the bottom,
     * bounded by plus or minus mMaxTranslation.
     */
    private var mCurrentTranslation = 0f
    private var mReboundAnimator: ValueAnimator? = null

    private val mTouchSlop: Float = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    /**
     * Hard bound on the shift in pixels; the damping factor also falls to zero at this distance.
     */
    private val mMaxTranslation = 300f

    init {
        // Only attributes actually set in XML are visited, so unset ones keep the field defaults.
        context.obtainStyledAttributes(attrs, R.styleable.OverScrollLayout, defStyle, 0).apply {
            for (i in 0 until indexCount) {
                when (val attr = getIndex(i)) {
                    R.styleable.OverScrollLayout_over_scroll_direction ->
                        mTargetDirection = getInt(attr, DIRECTION_TOP)
                    R.styleable.OverScrollLayout_over_scroll_factor ->
                        mFactor = getFloat(attr, 0.25f)
                }
            }
            recycle()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        ev.action.let { action ->
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // Stopping a running rebound leaves mCurrentTranslation at its partial value,
                    // so the next drag continues from there through the already-displaced branch
                    // below.
                    mReboundAnimator?.cancel()
                    mReboundAnimator = null

                    mLastX = ev.rawX
                    mLastY = ev.rawY
                    mMovedDistance = 0f
                    mOverscrollStarted = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // Deltas are per event rather than from the down point, because mLastX and
                    // mLastY are updated on every move.
                    val dx = ev.rawX - mLastX
                    val dy = ev.rawY - mLastY
                    mLastX = ev.rawX
                    mLastY = ev.rawY
                    mMovedDistance += abs(dy)

                    // Until vertical travel passes the slop, events go straight through; once the
                    // effect has started, this check no longer holds them back.
                    if (mMovedDistance < mTouchSlop && !mOverscrollStarted) {
                        return super.dispatchTouchEvent(ev)
                    }
                    // A step that is mostly horizontal and larger than the slop is left to the
                    // children.
                    if (abs(dx) > abs(dy) && abs(dx) > mTouchSlop) {
                        return super.dispatchTouchEvent(ev)
                    }

                    val childAt = getChildAt(0)
                    // While the child is still shifted, every vertical step keeps driving the
                    // shift even if the child could scroll, so the user can push it back toward
                    // zero before normal scrolling resumes.
                    if (childAt != null && mCurrentTranslation != 0f) {
                        if (!mOverscrollStarted) {
                            mOverscrollStarted = true
                            // Keeps ancestors from taking the rest of the gesture; released again
                            // on up or cancel.
                            parent?.requestDisallowInterceptTouchEvent(true)
                            // Cancel the gesture already delivered to the children
                            MotionEvent.obtain(ev).apply {
                                this.action = MotionEvent.ACTION_CANCEL
                                super.dispatchTouchEvent(this)
                                recycle()
                            }
                        }
                        mCurrentTranslation = computeDampedTranslation(mCurrentTranslation, dy)
                        childAt.translationY = mCurrentTranslation
                        mIsOverScrolling = true
                        // Snaps tiny leftovers to zero, so the next move is tested with isAtEdge
                        // again instead of staying in this branch.
                        if (abs(mCurrentTranslation) < 1f) {
                            mCurrentTranslation = 0f
                            childAt.translationY = 0f
                            mIsOverScrolling = false
                        }
                        return true
                    }

                    // Starting from zero, the effect begins only when the child can't scroll
                    // further in the drag direction and that edge is enabled.
                    if (childAt != null && isAtEdge(childAt, dy)) {
                        if (!mOverscrollStarted) {
                            mOverscrollStarted = true
                            parent?.requestDisallowInterceptTouchEvent(true)
                            // Cancel the gesture already delivered to the children
                            MotionEvent.obtain(ev).apply {
                                this.action = MotionEvent.ACTION_CANCEL
                                super.dispatchTouchEvent(this)
                                recycle()
                            }
                        }
                        mCurrentTranslation = computeDampedTranslation(mCurrentTranslation, dy)
                        childAt.translationY = mCurrentTranslation
                        mIsOverScrolling = true
                        return true
                    }
                    return super.dispatchTouchEvent(ev)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Up or cancel hands any shift to the rebound animation; the event itself
                    // still reaches the children below.
                    parent?.requestDisallowInterceptTouchEvent(false)
                    if (mCurrentTranslation != 0f) {
                        reboundToOrigin()
                    }
                    mIsOverScrolling = false
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun isAtEdge(child: View, dy: Float): Boolean {
        when (child) {
            is NestedScrollView -> {
                // dy > 0 is a downward finger move, which pulls at the top edge; dy < 0 pulls at
                // the bottom edge.
                val atTop = !child.canScrollVertically(-1) && dy > 0
                val atBottom = !child.canScrollVertically(1) && dy < 0
                return (atTop && (mTargetDirection and DIRECTION_TOP) == DIRECTION_TOP) ||
                       (atBottom && (mTargetDirection and DIRECTION_BOTTOM) == DIRECTION_BOTTOM)
            }
            is ScrollView -> {
                // ScrollView is tested by its scroll offset and the height of its content child;
                // with no content child the bottom edge never counts.
                val atTop = child.scrollY == 0 && dy > 0
                val atBottom = child.getChildAt(0)?.let {
                    it.measuredHeight <= child.scrollY + child.height
                } == true && dy < 0
                return (atTop && (mTargetDirection and DIRECTION_TOP) == DIRECTION_TOP) ||
                       (atBottom && (mTargetDirection and DIRECTION_BOTTOM) == DIRECTION_BOTTOM)
            }
            is RecyclerView -> {
                val atTop = !child.canScrollVertically(-1) && dy > 0
                val atBottom = !child.canScrollVertically(1) && dy < 0
                return (atTop && (mTargetDirection and DIRECTION_TOP) == DIRECTION_TOP) ||
                       (atBottom && (mTargetDirection and DIRECTION_BOTTOM) == DIRECTION_BOTTOM)
            }
        }
        // Any other child type never starts the effect.
        return false
    }

    // Resistance grows quadratically as the translation approaches mMaxTranslation
    private fun computeDampedTranslation(current: Float, dy: Float): Float {
        // Example with mFactor 0.25 and dy 40: at current 0 the step is 10; at current 150 the
        // factor is 0.5, squared 0.25, so the step is 2.5 and the result is 152.5.
        val factor = (mMaxTranslation - abs(current)) / mMaxTranslation
        return (current + dy * (mFactor * factor * factor))
            .coerceIn(-mMaxTranslation, mMaxTranslation)
    }

    private fun reboundToOrigin() {
        val child = getChildAt(0) ?: return
        // Animates from the current shift to zero over 350 ms, writing each frame to
        // mCurrentTranslation so a touch that cancels it sees the shift that remains.
        mReboundAnimator = ValueAnimator.ofFloat(mCurrentTranslation, 0f).apply {
            duration = 350
            interpolator = DecelerateInterpolator(1.5f)
            addUpdateListener {
                mCurrentTranslation = it.animatedValue as Float
                child.translationY = mCurrentTranslation
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    mCurrentTranslation = 0f
                    child.translationY = 0f
                    mIsOverScrolling = false
                }

                // On cancel the child keeps its partial shift, and mCurrentTranslation still
                // matches it.
                override fun onAnimationCancel(animation: Animator) {
                    mIsOverScrolling = false
                }
            })
        }
        mReboundAnimator?.start()
    }

    companion object {
        /**
         * Separate bits, so the two can be combined with or and tested with and.
         */
        private const val DIRECTION_TOP = 0x0010
        private const val DIRECTION_BOTTOM = 0x1000
    }
}
