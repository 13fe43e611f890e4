/*
 * Shows one feedback entry whose data arrives only through Intent extras, and lets the entry's
 * owner switch whether it is public through the API. onCreate inflates the binding first, then
 * sets up the edge-to-edge bars, fills the views and wires the back button, all of which use that
 * binding. bindData sets feedbackId, isOwner and publicVisible, and toggleVisibility later reads
 * and updates them. A successful toggle refreshes the eye icon, emits FEEDBACK_VISIBILITY_CHANGED
 * on EventBus and shows a toast. Badge backgrounds are built in code as rounded GradientDrawables.
 */
package com.vellevex.user.ui.feedback

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.vellevex.user.R
import com.vellevex.user.common.utils.DateUtil
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.FeedbackVisibilityParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityFeedbackDetailBinding
import com.vellevex.user.ui.common.BaseActivity
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch

class FeedbackDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityFeedbackDetailBinding

    /**
     * Stays 0 when the "id" extra is missing, and toggleVisibility then sends 0 as the feedback
     * id.
     */
    private var feedbackId: Int = 0
    /**
     * Set once in bindData and never changed, so the user row and the visibility toggle never both
     * show.
     */
    private var isOwner: Boolean = false
    /**
     * Changes only after the server answers with code 200, so the field and the icon follow the
     * last confirmed value.
     */
    private var publicVisible: Int = 1

    override val pageName: String = "FeedbackDetailPage"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFeedbackDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupImmersiveStatusBar()
        bindData()
        setupFloatingButton()
    }

    private fun setupImmersiveStatusBar() {
        val win = window
        // A color of 0 is fully transparent, so with the layout flags below, content draws behind
        // both bars.
        win.statusBarColor = 0
        win.navigationBarColor = 0
        win.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        )
        // On R and later the insets controller turns the status bar icons dark. From M through Q
        // the legacy flag does this. Below M neither branch runs, so the icons keep the system
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsControllerCompat(win, win.decorView).isAppearanceLightStatusBars = true
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            @Suppress("DEPRECATION")
            win.decorView.systemUiVisibility = win.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // Dynamically set spacer height to match real status bar + 13dp
        val statusBarHeight = getStatusBarHeight()
        val marginDp = 13
        // toInt truncates: at density 2.75, 13 dp is 35.75 and becomes 35 px.
        val marginPx = (marginDp * resources.displayMetrics.density).toInt()
        val spacerLp = binding.viewStatusBarSpacer.layoutParams
        // The spacer stands in for the status bar area the layout now draws under. With a 63 px
        // bar and a 35 px margin it is 98 px tall.
        spacerLp.height = statusBarHeight + marginPx
        binding.viewStatusBarSpacer.layoutParams = spacerLp

        // Apply navigation bar bottom inset as margin on floating button
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val navBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // The cast needs the back button's parent to be a FrameLayout. Any other parent throws
            // ClassCastException here.
            val fabLp = binding.btnDetailBack.layoutParams as FrameLayout.LayoutParams
            // A 20 dp base plus the navigation bar height: at density 3 with a 48 px bar this is
            // 60 + 48 = 108 px. The insets are returned unchanged.
            fabLp.bottomMargin = (20 * resources.displayMetrics.density).toInt() + navBarInsets.bottom
            insets
        }
    }

    private fun bindData() {
        // Int extras that are missing read as 0, and missing strings become "" through orEmpty.
        feedbackId = intent.getIntExtra("id", 0)
        val userId = intent.getIntExtra("user_id", 0)
        val nickname = intent.getStringExtra("nickname").orEmpty()
        val avatar = intent.getStringExtra("avatar").orEmpty()
        val content = intent.getStringExtra("content").orEmpty()
        val type = intent.getIntExtra("type", 0)
        val adoptStatus = intent.getIntExtra("adopt_status", 0)
        val createTime = intent.getLongExtra("create_time", 0L)
        val isMonthlyPm = intent.getIntExtra("is_monthly_pm", 0)
        val vipRewardDays = intent.getIntExtra("vip_reward_days", 0)
        val reply = intent.getStringExtra("reply").orEmpty()
        publicVisible = intent.getIntExtra("public_visible", 1)

        // Determine if current user is owner
        val currentUserId = StorageManager.instance.getCurrentUserId().toIntOrNull() ?: 0
        // Both ids must be positive, so two missing ids (0 == 0) are never taken as ownership.
        isOwner = currentUserId > 0 && userId > 0 && currentUserId == userId

        // Layout 1: User row
        if (!isOwner) {
            binding.layoutUserInfo.visibility = View.VISIBLE
            binding.viewDivider.visibility = View.VISIBLE

            // An empty avatar URL shows the placeholder layout instead of loading an image with
            // Glide.
            if (avatar.isNotEmpty()) {
                binding.ivDetailAvatar.visibility = View.VISIBLE
                binding.layoutDetailAvatarPlaceholder.visibility = View.GONE
                Glide.with(this).load(avatar).circleCrop().into(binding.ivDetailAvatar)
            } else {
                binding.ivDetailAvatar.visibility = View.GONE
                binding.layoutDetailAvatarPlaceholder.visibility = View.VISIBLE
            }

            // An empty nickname falls back to a fixed label.
            binding.tvDetailNickname.text = if (nickname.isEmpty()) "匿名" else nickname
            // The monthly badge shows only when the flag is exactly 1.
            binding.layoutDetailMonthlyBadge.visibility = if (isMonthlyPm == 1) View.VISIBLE else View.GONE
        } else {
            binding.layoutUserInfo.visibility = View.GONE
            binding.viewDivider.visibility = View.GONE
        }

        // Layout 2: Time + badges row
        binding.tvDetailTime.text = DateUtil.formatCommonTime(createTime)
        bindTypeBadge(binding.tvDetailTypeBadge, type)
        bindStatusBadge(binding.tvDetailStatusBadge, adoptStatus)

        // Zero or negative reward days hide the whole reward row.
        if (vipRewardDays > 0) {
            binding.layoutDetailVipReward.visibility = View.VISIBLE
            binding.tvDetailVipDays.text = "+${vipRewardDays}天VIP"
        } else {
            binding.layoutDetailVipReward.visibility = View.GONE
        }

        // Visibility toggle (owner only)
        if (isOwner) {
            binding.ivVisibilityToggle.visibility = View.VISIBLE
            updateVisibilityIcon(publicVisible)
            binding.ivVisibilityToggle.setOnClickListener { toggleVisibility() }
            // The touch listener only animates the scale. It returns false so the click listener
            // above still fires.
            binding.ivVisibilityToggle.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start()
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                }
                false
            }
        } else {
            binding.ivVisibilityToggle.visibility = View.GONE
        }

        // Layout 3: Content
        binding.tvDetailContent.text = content

        // Layout 4: Reply (conditional)
        if (reply.isNotEmpty()) {
            binding.layoutDetailReply.visibility = View.VISIBLE
            binding.tvDetailReply.text = reply
        } else {
            binding.layoutDetailReply.visibility = View.GONE
        }
    }

    private fun updateVisibilityIcon(visible: Int) {
        binding.ivVisibilityToggle.setImageResource(
            if (visible == 1) R.mipmap.eye_show else R.mipmap.eye_hide
        )
    }

    private fun toggleVisibility() {
        // Any value other than 1 counts as hidden, so it is switched to 1.
        val newVisible = if (publicVisible == 1) 0 else 1
        // The request runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            try {
                val res = ApiRepository.toggleFeedbackVisibility(
                    FeedbackVisibilityParams(feedbackId, newVisible)
                )
                // Only code 200 commits the new value. Otherwise the server message is shown, or a
                // fixed fallback if it is null, and the state stays the same.
                if (res.code == 200) {
                    publicVisible = newVisible
                    updateVisibilityIcon(publicVisible)
                    EventBus.emit(EventId.FEEDBACK_VISIBILITY_CHANGED)
                    Toast.makeText(this@FeedbackDetailActivity,
                        if (publicVisible == 1) "已设为全部列表可见" else "已设为仅自己可见",
                        Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@FeedbackDetailActivity, res.msg ?: "操作失败", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Any thrown exception leaves publicVisible and the icon unchanged.
                Toast.makeText(this@FeedbackDetailActivity, "网络错误", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun bindTypeBadge(tv: TextView, type: Int) {
        // Types 1 and 2 get their own labels. Every other value, including 0 from a missing extra,
        // takes the else branch.
        when (type) {
            1 -> {
                tv.text = "功能建议"
                tv.setTextColor(0xFF1E88E5.toInt())
                tv.background = pillDrawable(0xFFE3F2FD.toInt(), dp2px(4))
            }
            2 -> {
                tv.text = "设计建议"
                tv.setTextColor(0xFF7C4DFF.toInt())
                tv.background = pillDrawable(0xFFF3E5F5.toInt(), dp2px(4))
            }
            else -> {
                tv.text = "问题反馈"
                tv.setTextColor(0xFFFF7043.toInt())
                tv.background = pillDrawable(0xFFFBE9E7.toInt(), dp2px(4))
            }
        }
    }

    private fun bindStatusBadge(tv: TextView, status: Int) {
        // Statuses 1 and 2 get their own labels. Any other value, including 0 from a missing
        // extra, shows the third label.
        when (status) {
            1 -> {
                tv.text = "已采纳"
                tv.setTextColor(0xFF00C853.toInt())
                tv.background = pillDrawable(0xFFE8F5E9.toInt(), dp2px(4))
            }
            2 -> {
                tv.text = "已处理"
                tv.setTextColor(0xFF1E88E5.toInt())
                tv.background = pillDrawable(0xFFE3F2FD.toInt(), dp2px(4))
            }
            else -> {
                tv.text = "待审核"
                tv.setTextColor(0xFF999999.toInt())
                tv.background = pillDrawable(0xFFF5F5F5.toInt(), dp2px(4))
            }
        }
    }

    /**
     * The radius is in pixels. Every caller here passes dp2px(4), so all badges share the same
     * corner.
     */
    private fun pillDrawable(fillColor: Int, radiusPx: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = radiusPx.toFloat()
            setColor(fillColor)
        }
    }

    /**
     * toInt truncates: at density 2.625, 4 dp is 10.5 and becomes 10 px.
     */
    private fun dp2px(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    private fun setupFloatingButton() {
        // finish closes the activity without setting a result.
        binding.btnDetailBack.setOnClickListener { finish() }
        binding.btnDetailBack.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(150).start()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.animate().scaleX(1f).scaleY(1f).setDuration(150).start()
            }
            // Returning false leaves the event unconsumed, so the click listener above still
            // receives the tap.
            false
        }
    }
}
