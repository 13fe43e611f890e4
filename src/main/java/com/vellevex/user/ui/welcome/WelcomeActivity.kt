/*
 * Plays a welcome sequence in three timed steps. First the description string types out one
 * character every 300 ms. Then it shrinks and greys while the title types out at the same pace.
 * Finally the start button fades and scales into view. Every timed step goes through one
 * main-looper handler, and onDestroy clears it so no queued runnable touches the binding
 * afterwards. Tapping the button records the welcome as shown, opens MainActivity and finishes
 * this screen.
 */
package com.vellevex.user.ui.welcome

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.databinding.ActivityWelcomeBinding
import com.vellevex.user.ui.common.BaseActivity
import com.vellevex.user.ui.main.MainActivity

class WelcomeActivity : BaseActivity() {

    override val pageName: String = "WelcomePage"

    lateinit var binding: ActivityWelcomeBinding
    /**
     * Both typing runnables share this queue, so a single removal in onDestroy cancels whichever
     * step is pending.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val titleText = "自传日记"
    private val descText = "定格时光，留住永恒"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Translucent navigation bar + inset按钮
        window.navigationBarColor = Color.TRANSPARENT
        // The layout draws behind the navigation bar, which is why setupNavBarInsets has to add
        // bottom padding.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

        setupNavBarInsets()

        // 按钮初始隐藏（一起出现）
        binding.btnStart.alpha = 0f
        // These start values are the ones showStartButton later animates back to 1.
        binding.btnStart.scaleX = 0.6f
        binding.btnStart.scaleY = 0.6f
        binding.btnStart.setOnClickListener { startApp() }
        
        // 按钮按下效果
        binding.btnStart.setOnTouchListener { v, event ->
            when (event.action) {
                android.view.MotionEvent.ACTION_DOWN -> {
                    v.animate().scaleX(0.94f).scaleY(0.94f).alpha(0.8f).setDuration(150).start()
                }
                android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> {
                    v.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(150).start()
                }
            }
            // Returning false leaves the event unconsumed, so the click listener still fires and
            // calls startApp.
            false
        }

        startTypewriter()
    }

    private fun startTypewriter() {
        // The text-size animator works in pixels, so 22sp is converted here to give it a pixel
        // starting size.
        val descSp22 = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 22f, resources.displayMetrics
        )
        // The runnable captures this counter, and each run shows one more character. After the
        // third run, the view holds the first three characters.
        var descIndex = 0

        val descRunnable = object : Runnable {
            override fun run() {
                if (descIndex < descText.length) {
                    binding.tvDesc.text = descText.substring(0, descIndex + 1)
                    descIndex++
                    handler.postDelayed(this, 300)
                } else {
                    // 描述缩小+变灰+换行成标题
                    animateDescShrink(descSp22)
                    // Title typing begins as soon as the shrink starts, so it overlaps the 400 ms
                    // animation.
                    startTitleTyping()
                }
            }
        }
        handler.postDelayed(descRunnable, 300)
    }

    private fun animateDescShrink(fromSp: Float) {
        val targetSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, resources.displayMetrics)
        val colorFrom = Color.parseColor("#222222")
        val colorTo = Color.parseColor("#666666")
        val evaluator = ArgbEvaluator()

        val sizeAnimator = ValueAnimator.ofFloat(fromSp, targetSp).apply {
            duration = 400
            interpolator = DecelerateInterpolator()
            // The animated values are already pixels, so they are applied as COMPLEX_UNIT_PX
            // rather than being scaled again as sp.
            addUpdateListener { binding.tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.animatedValue as Float) }
        }
        // ArgbEvaluator blends each colour channel separately between the two greys.
        val colorAnimator = ValueAnimator.ofObject(evaluator, colorFrom, colorTo).apply {
            duration = 400
            interpolator = DecelerateInterpolator()
            addUpdateListener { binding.tvDesc.setTextColor(it.animatedValue as Int) }
        }
        sizeAnimator.start()
        colorAnimator.start()
        // 变灰后按普通字体显示
        binding.tvDesc.setTypeface(null, Typeface.NORMAL)
        binding.tvTitle.visibility = View.VISIBLE
        // 描述上边距
        binding.tvDesc.let { desc ->
            val lp = desc.layoutParams as android.widget.LinearLayout.LayoutParams
            // The cast requires tvDesc to sit in a LinearLayout; otherwise it throws
            // ClassCastException. 16dp is converted to pixels and truncated to an Int.
            lp.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
            desc.layoutParams = lp
        }
    }

    private fun startTitleTyping() {
        var titleIndex = 0
        val titleRunnable = object : Runnable {
            override fun run() {
                if (titleIndex < titleText.length) {
                    binding.tvTitle.text = titleText.substring(0, titleIndex + 1)
                    titleIndex++
                    handler.postDelayed(this, 300)
                } else {
                    // 标题结束后按钮一起出现
                    showStartButton()
                }
            }
        }
        // Posting without a delay shows the first title character at once, whereas the description
        // waits 300 ms before its first character.
        handler.post(titleRunnable)
    }

    private fun showStartButton() {
        binding.btnStart.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(400)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    private fun startApp() {
        // The flag is saved before navigating. finish then removes this screen, so Back does not
        // return to it.
        StorageManager.getInstance().setWelcomeShown()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun setupNavBarInsets() {
        val density = resources.displayMetrics.density
        val extraBottomDp = 30
        // For example, at density 3.0, 30dp becomes 90px.
        val extraBottomPx = (extraBottomDp * density).toInt()
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val navBarBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // Left, top and right padding are reused and the bottom is replaced on each inset
            // dispatch, so repeated dispatches do not pile up padding.
            binding.bottomContainer.setPadding(
                binding.bottomContainer.paddingLeft,
                binding.bottomContainer.paddingTop,
                binding.bottomContainer.paddingRight,
                navBarBottom + extraBottomPx
            )
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every queued callback, which stops a typing loop still in progress.
        handler.removeCallbacksAndMessages(null)
    }
}
