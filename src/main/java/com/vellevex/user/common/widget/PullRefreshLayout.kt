/*
 * A frame layout that adds a pull-to-refresh header above its content and gives elastic overscroll
 * at the top and bottom of the first non-header child. dispatchTouchEvent decides whether a
 * vertical drag belongs to the layout, to the content or to the parent, and the moves it claims go
 * straight into damped offset updates. Unclaimed top pulls reach onInterceptTouchEvent and
 * onTouchEvent, which run the refresh pull and its release. All paths share lastY and the two
 * offsets. Every visual change goes through updatePositions, which moves the content by both
 * offsets and the header by the top offset alone.
 */
package com.vellevex.user.common.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.vellevex.user.R
import com.bumptech.glide.Glide
import kotlin.math.abs

class PullRefreshLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * These dp values are turned into pixels once, from the display density, in the fields
         * below; at density 3, 60dp becomes 180px and 150dp becomes 450px.
         */
        private const val HEADER_HEIGHT_DP = 60
        private const val REFRESH_THRESHOLD_DP = 60
        private const val MAX_PULL_DP = 150
        private const val BOTTOM_MAX_PULL_DP = 80
        private const val BOTTOM_DAMPING_FACTOR = 0.4f
        /**
         * The refresh pull uses a factor above 1, so a 10px finger move adds 12px of offset.
         */
        private const val DAMPING_FACTOR = 1.2f
        private const val ANIM_DURATION = 300L
    }

    /**
     * Top offset in pixels, kept between 0 and maxPull; a positive value moves the content down
     * and shows the header.
     */
    private var currentOffset = 0f
    /**
     * Bottom offset in pixels, kept between -bottomMaxPull and 0; a negative value moves the
     * content up.
     */
    private var currentBottomOffset = 0f
    private var isBeingDragged = false
    private var isPullingBottom = false
    private var lastY = 0f
    private var lastX = 0f
    /**
     * Set by setRefreshing, by handleRelease when the threshold is reached, and cleared by the
     * bounce setter.
     */
    private var _isRefreshing = false
    private var headerAdded = false

    // 是否已判定滑动方向
    private var directionDecided = false
    // true=垂直, false=水平
    private var isVerticalDrag = false

    /**
     * Once a move claims the bottom bounce, every later move of that gesture skips the direction
     * checks and feeds applyBottomPull directly.
     */
    private var isHandlingBottomBounce = false

    // 顶部下拉回弹状态
    private var isHandlingTopBounce = false

    /** 顶部下拉回弹开关：true=启用，false=禁用 */
    var pullDownBounceEnabled: Boolean = false
        set(value) {
            // Turning bounce mode on hides the header and clears the refreshing flag without any
            // animation, so a top pull then only bounces and never refreshes.
            field = value
            if (value) {
                headerView.visibility = View.GONE
                _isRefreshing = false
            } else {
                headerView.visibility = View.VISIBLE
            }
        }

    /** 询问父层是否需要接管上滑 */
    var canParentConsumeUp: (() -> Boolean)? = null

    /** 询问父层是否需要接管下滑 */
    var canParentConsumeDown: (() -> Boolean)? = null

    /**
     * Movement threshold in pixels that either axis must pass before the drag direction is fixed.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    private val density = context.resources.displayMetrics.density
    private val headerHeight = (HEADER_HEIGHT_DP * density).toInt()
    private val refreshThreshold = (REFRESH_THRESHOLD_DP * density).toInt()
    private val maxPull = (MAX_PULL_DP * density).toInt()
    private val bottomMaxPull = (BOTTOM_MAX_PULL_DP * density).toInt()

    private var refreshListener: (() -> Unit)? = null
    /**
     * The header is as tall as the refresh threshold, and addHeaderViewIfNeeded starts it off
     * screen by headerHeight; the two constants are equal, so it sits just above the top edge.
     */
    private val headerView: View =
        LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, this, false).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, refreshThreshold)
        }
    private val tvRefreshText: TextView = headerView.findViewById(R.id.tvRefreshText)
    private val refreshGif: ImageView = headerView.findViewById(R.id.refreshGif)
    private var topBounceAnimator: ValueAnimator? = null
    private var bottomBounceAnimator: ValueAnimator? = null

    /**
     * The header GIF is loaded at construction so the image is in place before the first pull;
     * startDotAnimation loads it again when refreshing starts.
     */
    init {
        Glide.with(context)
            .asGif()
            .load(R.raw.loading4)
            .into(refreshGif)
    }

    val isRefreshing: Boolean get() = _isRefreshing

    override fun onFinishInflate() {
        super.onFinishInflate()
        addHeaderViewIfNeeded()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addHeaderViewIfNeeded()
    }

    private fun addHeaderViewIfNeeded() {
        // Both onFinishInflate and onAttachedToWindow call this, and the flag makes sure the
        // header is added only once. When the layout is inflated, the header is added after the
        // XML children, so getContentChild still finds the content first.
        if (headerAdded) return
        headerAdded = true
        addView(headerView)
        headerView.translationY = -headerHeight.toFloat()
    }

    /** 由外部开始一次下拉：记录按下位置的 rawY 并进入拖动状态 */
    fun startExternalPull(downRawY: Float) {
        // Seeds lastY with a raw screen position so that the next move's delta is measured from
        // where the outside gesture began.
        lastY = downRawY
        isBeingDragged = true
        isPullingBottom = false
    }

    fun setOnRefreshListener(listener: () -> Unit) {
        refreshListener = listener
    }

    fun setRefreshing(refreshing: Boolean) {
        // A repeated call with the same state does nothing. Starting a refresh here animates the
        // header into view but never calls the refresh listener; only a user release in
        // handleRelease does that.
        if (_isRefreshing == refreshing) return
        _isRefreshing = refreshing
        if (refreshing) {
            animateToOffset(refreshThreshold.toFloat()) {
                startDotAnimation()
                tvRefreshText.text = "正在刷新"
            }
        } else {
            stopDotAnimation()
            tvRefreshText.text = "下拉刷新"
            animateToOffset(0f)
        }
    }

    private fun startDotAnimation() {
        // Reloads the GIF and scales it up to 1.4x in 300ms; stopDotAnimation scales it back to
        // 1x.
        Glide.with(context)
            .asGif()
            .load(R.raw.loading4)
            .into(refreshGif)
        refreshGif.animate().scaleX(1.4f).scaleY(1.4f)
            .setDuration(300).setInterpolator(AccelerateDecelerateInterpolator()).start()
    }

    private fun stopDotAnimation() {
        refreshGif.animate().scaleX(1f).scaleY(1f).setDuration(300).start()
    }

    // ========== dispatchTouchEvent：手势仲裁核心 ==========
    override fun dispatchTouchEvent(ev: MotionEvent) = when (ev.action) {
        // A new touch stops any running bounce and resets all gesture flags. Only the bottom
        // offset is zeroed here, and the top offset keeps whatever the cancelled animator left.
        // The parent is asked not to intercept until the direction is known.
        MotionEvent.ACTION_DOWN -> {
            topBounceAnimator?.cancel()
            topBounceAnimator = null
            bottomBounceAnimator?.cancel()
            bottomBounceAnimator = null
            currentBottomOffset = 0f

            lastY = ev.rawY
            lastX = ev.rawX
            isBeingDragged = false
            isPullingBottom = false
            isHandlingBottomBounce = false
            isHandlingTopBounce = false

            directionDecided = false
            isVerticalDrag = false
            // This holds the parent back from taking the gesture during the slop phase; a
            // horizontal drag or a release gives control back to it.
            parent?.requestDisallowInterceptTouchEvent(true)
            super.dispatchTouchEvent(ev)
        }

        MotionEvent.ACTION_MOVE -> {
            // 已经在上拉回弹中
            if (isHandlingBottomBounce) {
                val dy = ev.rawY - lastY;
                lastY = ev.rawY
                applyBottomPull(dy);
                true
            }
            //已经在顶部下拉回弹中
            else if (isHandlingTopBounce) {
                val dy = ev.rawY - lastY;
                lastY = ev.rawY
                applyTopBouncePull(dy);
                true
            } else {
                // 第一次确定方向(用 rawX/rawY 即屏幕坐标)
                if (!directionDecided) {
                    // lastX and lastY are not moved in this branch, so the deltas are the total
                    // movement since the down event, or since another handler last wrote lastY.
                    val dx = Math.abs(ev.rawX - lastX);
                    val dy = Math.abs(ev.rawY - lastY)
                    val slop = touchSlop
                    // Example with a slop of 24px: a move of dx 10, dy 30 fixes the drag as
                    // vertical, and a move of dx 30, dy 10 fixes it as horizontal and lets the
                    // parent intercept.
                    if (dx > slop || dy > slop) {
                        directionDecided = true
                        isVerticalDrag = dy > dx
                        if (!isVerticalDrag) {
                            // 横向滑动：允许父布局拦截
                            parent?.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
                // 已确定为垂直滑动 && 到底 && 上滑，抢先接管底部回弹
                if (isVerticalDrag && !canChildScrollDown() && (ev.rawY - lastY) < 0 && canParentConsumeUp?.invoke() != true) {
                    // lastY is updated before the call, so this first applyBottomPull gets dy 0.
                    // The move only claims the gesture and cancels the content's pending input and
                    // touch state; later moves take the bounce branch above.
                    isHandlingBottomBounce = true;
                    lastY = ev.rawY
                    getContentChild()?.cancelPendingInputEvents()
                    MotionEvent.obtain(ev).apply { action = MotionEvent.ACTION_CANCEL; getContentChild()?.dispatchTouchEvent(this); recycle() }
                    applyBottomPull(ev.rawY - lastY)
                    true
                    // 垂直+到顶 + 下滑 → 接管顶部下拉回弹
                } else if (isVerticalDrag && pullDownBounceEnabled && !canChildScrollUp() && (ev.rawY - lastY) > 0 && canParentConsumeDown?.invoke() != true) {
                    // The top bounce claims the gesture without sending a cancel to the content,
                    // and the first pull gets a delta of 0 because lastY was just moved to the
                    // current position.
                    isHandlingTopBounce = true;
                    lastY = ev.rawY
                    applyTopBouncePull(ev.rawY - lastY)
                    true
                    // 其他情况：走正常分发
                } else {
                    // Moves that no branch claims, including the slop phase and horizontal drags,
                    // reach the normal intercept and touch handling.
                    super.dispatchTouchEvent(ev)
                }
            }
        }

        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
            isBeingDragged = false;
            isPullingBottom = false;
            parent?.requestDisallowInterceptTouchEvent(false)
            // 底部回弹完成
            if (isHandlingBottomBounce && currentBottomOffset < 0f) {
                isHandlingBottomBounce = false
                reboundBottomToZero()
                true
                // 顶部下拉回弹完成
            } else if (isHandlingTopBounce && currentOffset > 0f) {
                isHandlingBottomBounce = false
                isHandlingTopBounce = false
                reboundTopToZero()
                true
            } else {
                isHandlingTopBounce = false
                isHandlingBottomBounce = false
                super.dispatchTouchEvent(ev)
            }
        }

        else -> super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While refreshing, every event is taken from the children, and onTouchEvent swallows the
        // moves, so the content can't scroll until the refresh ends.
        if (_isRefreshing) return true
        return when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastY = ev.rawY;
                lastX = ev.rawX;
                isBeingDragged = false;
                isPullingBottom = false
                super.onInterceptTouchEvent(ev)
            }

            MotionEvent.ACTION_MOVE -> {
                // A horizontal drag is never intercepted here.
                if (directionDecided && !isVerticalDrag) {
                    super.onInterceptTouchEvent(ev)
                } else {
                    // Example: after a vertical drag has been fixed, the content is at its top and
                    // the finger moves down 5px. The layout intercepts, and later moves go to
                    // onTouchEvent, which runs applyPull.
                    val dy = ev.rawY - lastY
                    // 顶部下拉：到顶 + 下滑时拦截
                    if (directionDecided && isVerticalDrag && !canChildScrollUp() && dy > 0) {
                        if (canParentConsumeDown?.invoke() != true) {
                            isBeingDragged = true;
                            lastY = ev.rawY;
                            return true
                        }
                        // 父层接管时不拦截
                    }
                    // 拦截底部回弹后续事件（避免被子 View 抢走）
                    if (currentBottomOffset < 0f) {
                        // While either offset is not 0, the layout keeps intercepting so that the
                        // content child can't take the rest of the gesture.
                        isBeingDragged = true;
                        lastY = ev.rawY;
                        return true
                    }
                    // 拦截顶部下拉回弹的后续事件
                    if (currentOffset > 0f) {
                        isBeingDragged = true;
                        lastY = ev.rawY;
                        return true
                    }
                    super.onInterceptTouchEvent(ev)
                }
            }

            // Release handling happens in onTouchEvent once the layout owns the gesture; here only
            // the drag flag is cleared.
            MotionEvent.ACTION_UP -> {
                isBeingDragged = false;
                super.onInterceptTouchEvent(ev)
            }

            MotionEvent.ACTION_CANCEL -> {
                isBeingDragged = false;
                super.onInterceptTouchEvent(ev)
            }

            else -> super.onInterceptTouchEvent(ev)
        }
    }

    override fun onTouchEvent(ev: MotionEvent) = when (ev.action) {
        // Returning true for down makes this view the touch target when no child takes the event,
        // so it receives the moves that follow.
        MotionEvent.ACTION_DOWN -> {
            lastY = ev.rawY
            true
        }

        MotionEvent.ACTION_MOVE -> {
            val dy = ev.rawY - lastY
            lastY = ev.rawY
            // Every move is consumed, whether or not it changes the offset, so an intercepted
            // gesture stays with the layout.
            if (_isRefreshing) {
                true
            } else if (currentOffset > 0f) {
                applyPull(dy);
                true
            } else if (!canChildScrollUp() && dy > 0) {
                applyPull(dy);
                true
            } else {
                true
            }
        }

        // Up and cancel both end in handleRelease, which decides whether to refresh or to slide
        // back.
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> handleRelease()
        else -> true
    }

    // ========== 顶部下拉（刷新） ==========
    private fun applyPull(dy: Float) {
        // Example at density 3: a 100px pull adds 120px of offset, which passes the 180px
        // threshold after 150px of finger travel; the offset stops at 450px.
        currentOffset = (currentOffset + dy * DAMPING_FACTOR).coerceIn(0f, maxPull.toFloat());
        updatePositions()
        if (!pullDownBounceEnabled) {
            // The header label switches to its release prompt at the threshold and back to its
            // pull prompt below it.
            if (currentOffset >= refreshThreshold) tvRefreshText.text =
                "松开刷新"; else tvRefreshText.text = "下拉刷新"
        }
    }

    /**
     * Always returns true, so release events that reach onTouchEvent are consumed.
     */
    private fun handleRelease(): Boolean {
        if (_isRefreshing) return true
        if (pullDownBounceEnabled) {
            animateToOffset(0f)
        } else if (currentOffset >= refreshThreshold) {
            // The flag is set before the animation starts, so touches during the slide are already
            // intercepted; the listener runs only once the header reaches the threshold.
            _isRefreshing = true
            animateToOffset(refreshThreshold.toFloat()) {
                tvRefreshText.text = "正在刷新"
                startDotAnimation()
                refreshListener?.invoke()
            }
        } else {
            animateToOffset(0f)
        }
        return true
    }

    // ========== 底部回弹（上拉回弹） ==========
    private fun applyBottomPull(dy: Float) {
        val max = bottomMaxPull.toFloat()
        // The resistance falls off with the square of the distance left. At density 3, max is 240:
        // at offset 0 the factor is 0.25, so a -16px move gives -4px; at -120 the factor is
        // 0.0625, so the same move gives -1px.
        val progress = (max - abs(currentBottomOffset)) / max
        currentBottomOffset =
            (currentBottomOffset + dy * (0.25f * progress * progress)).coerceIn(
                -max, 0f
            )
        updatePositions()
    }

    // 松手后弹性回到0位
    private fun reboundBottomToZero() {
        // Only a negative offset is animated back; the animator is stored so that the next down
        // event can cancel it.
        if (currentBottomOffset >= 0f) return
        ValueAnimator.ofFloat(currentBottomOffset, 0f).apply {
            duration = 350;
            interpolator = DecelerateInterpolator(2f)
            addUpdateListener {
                currentBottomOffset = it.animatedValue as Float; updatePositions()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    currentBottomOffset = 0f;
                    updatePositions()
                }

                override fun onAnimationCancel(animation: Animator) {
                    currentBottomOffset = 0f
                }
            })
            start()
        }.also { bottomBounceAnimator = it }
    }

    // ========== 顶部下拉（回弹） ==========
    // 带阻尼地累加顶部回弹偏移
    private fun applyTopBouncePull(dy: Float) {
        // This uses the same square-law resistance as the bottom bounce, but against maxPull: with
        // max 450 and offset 225, a 16px move adds 1px.
        val max = maxPull.toFloat()
        val progress = (max - currentOffset) / max
        currentOffset = (currentOffset + dy * (0.25f * progress * progress)).coerceIn(0f, max);
        updatePositions()
    }

    // 松手后回弹到0
    private fun reboundTopToZero() {
        // The animator is kept in topBounceAnimator so that a new touch can stop it partway
        // through.
        if (currentOffset <= 0f) return
        ValueAnimator.ofFloat(currentOffset, 0f).apply {
            duration = 350; interpolator = DecelerateInterpolator(2f)
            addUpdateListener { currentOffset = it.animatedValue as Float; updatePositions() }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    currentOffset = 0f;
                    updatePositions()
                }

                override fun onAnimationCancel(animation: Animator) {
                    currentOffset = 0f
                }
            })
            start()
        }.also { topBounceAnimator = it }
    }

    private fun updatePositions() {
        // Content children move by the sum of both offsets, and the header follows only the top
        // offset.
        val offset = currentOffset + currentBottomOffset
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child !== headerView) child.translationY = offset
        }
        headerView.translationY = currentOffset - headerHeight
        // The header fades in with the pull: at an offset of 90px against a 180px threshold its
        // alpha is 0.5, and it is fully opaque at or beyond the threshold.
        headerView.alpha = (currentOffset / refreshThreshold).coerceIn(0f, 1f)
    }

    private fun animateToOffset(target: Float, onEnd: (() -> Unit)? = null) {
        // This animator is not stored in a field, so the down handler does not cancel it. Its
        // onEnd callback runs only when the animation ends.
        ValueAnimator.ofFloat(currentOffset, target).apply {
            duration = ANIM_DURATION; interpolator = DecelerateInterpolator()
            addUpdateListener { currentOffset = it.animatedValue as Float; updatePositions() }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onEnd?.invoke()
                }
            })
            start()
        }
    }

    private fun getContentChild(): View? {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Returns the first child that is not the header; with no such child, the scroll
            // checks below report false.
            if (child !== headerView) return child
        }
        return null
    }

    private fun canChildScrollUp(): Boolean {
        val c = getContentChild() ?: return false
        // A negative direction asks whether the content can still scroll toward its top; false
        // means it is at the top, which allows a top pull or bounce.
        return c.canScrollVertically(-1)
    }

    private fun canChildScrollDown(): Boolean {
        val c = getContentChild() ?: return false
        // False means the content is at its bottom, which allows the bottom bounce.
        return c.canScrollVertically(1)
    }
}
