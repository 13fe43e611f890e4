/*
 * Runs the account deletion flow: the user applies, waits out a 7-day cooling period shown as a
 * live countdown, then confirms permanent deletion or cancels it. Starting state comes from the
 * cached user-info JSON, and deleteStatus with canConfirm decides which panel and buttons are
 * visible. Every action goes through one in-page confirm dialog that stores a suspend action and
 * launches it in lifecycleScope after the dialog closes. Each execute method blocks overlapping
 * runs with isProcessing, shows the loading overlay, calls ApiRepository, then updates local
 * state, views and the cached user info.
 */
package com.vellevex.user.ui.deleteaccount

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope

import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.UserInfo
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityDeleteAccountBinding
import com.vellevex.user.ui.common.BaseActivity
import com.vellevex.user.ui.login.LoginActivity
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

class DeleteAccountActivity : BaseActivity() {

    override val pageName = "DeleteAccountPage"
    
    private lateinit var binding: ActivityDeleteAccountBinding
    /**
     * Resolved lazily, first during loadUserInfo in onCreate, then reused for the user-info cache
     * and clearAuth.
     */
    private val storage by lazy { StorageManager.getInstance() }
    private val gson = Gson()
    
    /**
     * 0 shows the normal panel, 1 the applying panel with countdown, 2 the deleted panel; set from
     * the cache and after each successful request.
     */
    private var deleteStatus = 0
    /**
     * Seconds since the epoch, not milliseconds: formatDate and startCountdown both multiply by
     * 1000. Zero means no apply time is known.
     */
    private var deleteApplyTime = 0L
    /**
     * Set before each request and cleared in finally, so a second confirmed action during a
     * request returns without calling the server.
     */
    private var isProcessing = false
    private var countDownTimer: CountDownTimer? = null
    /**
     * Becomes true only when the countdown reaches its end; confirmDelete and updateStatusView
     * read it to allow the final step.
     */
    private var canConfirm = false
    /**
     * Work for the open confirm dialog; replaced by each openConfirmDialog call and nulled once
     * the dialog finishes hiding.
     */
    private var confirmAction: (suspend () -> Unit)? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // The binding must exist before setupClicks, setupDialog and loadUserInfo, which all touch
        // its views.
        binding = ActivityDeleteAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        // The layout draws behind transparent status and navigation bars with dark status icons,
        // so the spacer view and the back button margin below make room for them.
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
        
        // The spacer is sized to the status bar height so page content starts below it.
        val statusBarHeight = getStatusBarHeight()
        val statusBarParams = binding.viewStatusBar.layoutParams
        statusBarParams.height = statusBarHeight
        binding.viewStatusBar.layoutParams = statusBarParams
        
        setupClicks()
        setupDialog()
        loadUserInfo()

        // 返回按钮底部避开导航栏
        val baseBottomMargin = (20 * resources.displayMetrics.density).toInt()
        // Example: at density 3 the base margin is 60 px; with a 48 px navigation bar the back
        // button sits 108 px above the bottom. Insets are returned unchanged so other views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val navBarBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            (binding.btnBack.layoutParams as FrameLayout.LayoutParams).bottomMargin = baseBottomMargin + navBarBottom
            insets
        }
    }
    
    override fun onDestroy() {
        // Stops ticks and onFinish from writing to views after the activity is gone.
        countDownTimer?.cancel()
        super.onDestroy()
    }
    
    private fun setupClicks() {
        binding.btnBack.setOnClickListener {
            finish()
        }
        
        // 申请注销
        binding.btnApplyDelete.setOnClickListener {
            applyDelete()
        }
        
        // 取消注销
        binding.btnCancelDelete.setOnClickListener {
            cancelDelete()
        }
        
        // 最终确认注销
        binding.btnConfirmDelete.setOnClickListener {
            confirmDelete()
        }
        
        // Returning true consumes every event, so the buttons' own click handling never runs; this
        // listener drives the ripple, the press scale and performClick itself.
        val touchListener = View.OnTouchListener { view, event ->
            val rippleDrawable = view.foreground as? android.graphics.drawable.RippleDrawable
            rippleDrawable?.let {
                it.setHotspot(event.x, event.y)
                // Only ACTION_DOWN sets the pressed state; every other action, moves included,
                // clears it.
                it.state = if (event.action == MotionEvent.ACTION_DOWN) {
                    intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)
                } else {
                    intArrayOf()
                }
            }
            
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Keeps a scrolling parent from taking over the gesture while the button is
                    // held.
                    view.parent?.requestDisallowInterceptTouchEvent(true)
                    view.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).start()
                }
                MotionEvent.ACTION_UP -> {
                    view.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                    // A click fires only when the finger is lifted inside the button.
                    if (event.x >= 0 && event.x <= view.width && event.y >= 0 && event.y <= view.height) view.performClick()
                }
                MotionEvent.ACTION_CANCEL -> {
                    view.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                }
            }
            true
        }
        binding.btnApplyDelete.setOnTouchListener(touchListener)
        binding.btnCancelDelete.setOnTouchListener(touchListener)
        binding.btnConfirmDelete.setOnTouchListener(touchListener)
        
        val density = resources.displayMetrics.density
        // The mask drawable only bounds the ripple to a rounded rectangle; the radius is in dp
        // scaled by density, so 8 dp at density 3 is 24 px.
        binding.btnApplyDelete.foreground = android.graphics.drawable.RippleDrawable(
            android.content.res.ColorStateList.valueOf(0x33FFFFFF),
            null,
            android.graphics.drawable.GradientDrawable().apply {
                shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                cornerRadius = 8f * density
                setColor(0xFFFF9AA2.toInt())
            }
        )
        // Cancel and confirm use a 20 dp radius; this one gets a dark translucent ripple to show
        // on its light grey fill.
        binding.btnCancelDelete.foreground = android.graphics.drawable.RippleDrawable(
            android.content.res.ColorStateList.valueOf(0x1F000000),
            null,
            android.graphics.drawable.GradientDrawable().apply {
                shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                cornerRadius = 20f * density
                setColor(0xFFEFEFEF.toInt())
            }
        )
        binding.btnConfirmDelete.foreground = android.graphics.drawable.RippleDrawable(
            android.content.res.ColorStateList.valueOf(0x33FFFFFF),
            null,
            android.graphics.drawable.GradientDrawable().apply {
                shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                cornerRadius = 20f * density
                setColor(0xFFE53935.toInt())
            }
        )
    }
    
    /**
     * 设置弹窗
     */
    private fun setupDialog() {
        binding.confirmMask.setOnClickListener { hideConfirmDialog() }

        binding.btnConfirmCancel.setOnClickListener { hideConfirmDialog() }

        binding.btnConfirmOk.setOnClickListener {
            // The action is copied first because hideConfirmDialog nulls confirmAction after 210
            // ms; the copy runs at 220 ms, after the 200 ms hide animation and that cleanup.
            val action = confirmAction
            hideConfirmDialog()
            action?.let { act ->
                Handler(Looper.getMainLooper()).postDelayed({ lifecycleScope.launch { act() } }, 220)
            }
        }
    }

    /**
     * 加载用户信息
     */
    private fun loadUserInfo() {
        try {
            val userInfoJson = storage.userInfo
            // An empty cache or a parse error leaves status 0 and time 0, so the normal panel
            // shows and no countdown starts.
            if (userInfoJson.isNotEmpty()) {
                val userInfo = gson.fromJson(userInfoJson, UserInfo::class.java)
                deleteStatus = userInfo.deleteStatus
                deleteApplyTime = userInfo.deleteApplyTime
            }
        } catch (_: Exception) {
            // 忽略解析错误
        }
        
        updateStatusView()
        
        // 如果正在申请中，启动倒计时
        if (deleteStatus == 1 && deleteApplyTime > 0) {
            startCountdown()
        }
    }
    
    /**
     * 更新状态显示
     */
    private fun updateStatusView() {
        // 按当前状态切换显示
        binding.statusNormal.visibility = if (deleteStatus == 0) View.VISIBLE else View.GONE
        binding.statusApplying.visibility = if (deleteStatus == 1) View.VISIBLE else View.GONE
        binding.statusDeleted.visibility = if (deleteStatus == 2) View.VISIBLE else View.GONE
        
        // 更新申请时间
        if (deleteStatus == 1) {
            binding.tvApplyTime.text = "你已提交注销申请，申请时间：${formatDate(deleteApplyTime)}"
            
            // 根据冷静期结束情况显示确认按钮
            binding.btnConfirmDelete.visibility = if (canConfirm) View.VISIBLE else View.GONE
        }
    }

    /**
     * 启动倒计时
     */
    private fun startCountdown() {
        // Cancelling first means a second start never leaves two timers writing the countdown
        // text.
        countDownTimer?.cancel()
        
        // 冷静期结束时间 (7天后)
        val endTime = (deleteApplyTime + 7 * 24 * 60 * 60) * 1000
        // Example: apply time 1,000,000 s gives an end of (1,000,000 + 604,800) × 1000 =
        // 1,604,800,000 ms. If that moment has passed, remaining is zero or negative and the timer
        // finishes at once, enabling the confirm button.
        val remaining = endTime - System.currentTimeMillis()
        // Ticks once a second, handing the time left to updateCountdown.
        countDownTimer = object : CountDownTimer(remaining, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                updateCountdown(millisUntilFinished)
            }
            // Same effect as updateCountdown with nothing left: marks the period over and shows
            // the confirm button.
            override fun onFinish() {
                binding.tvCountdown.text = "冷静期已结束"
                canConfirm = true
                binding.btnConfirmDelete.visibility = View.VISIBLE
            }
        }.start()
    }
    
    /**
     * 更新倒计时显示
     */
    private fun updateCountdown(millisRemaining: Long) {
        // Zero or less counts as the end of the cooling period.
        if (millisRemaining <= 0) {
            binding.tvCountdown.text = "冷静期已结束"
            canConfirm = true
            binding.btnConfirmDelete.visibility = View.VISIBLE
            return
        }
        
        // Any positive remainder keeps the final step locked.
        canConfirm = false

        // Example: 90,061,000 ms gives 1 day, 3,661,000 ms left for 1 hour, 61,000 ms within the
        // hour for 1 minute and 1,000 ms within the minute for 1 second.
        val days = millisRemaining / (24 * 60 * 60 * 1000)
        val hours = (millisRemaining % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000)
        val minutes = (millisRemaining % (60 * 60 * 1000)) / (60 * 1000)
        val seconds = (millisRemaining % (60 * 1000)) / 1000
        
        binding.tvCountdown.text = "${days}天 ${hours}小时 ${minutes}分钟 ${seconds}秒"
    }

    /**
     * 格式化时间戳
     */
    private fun formatDate(timestamp: Long): String {
        // Zero or negative times give an empty string rather than the epoch date.
        if (timestamp <= 0) return ""
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Seconds are scaled to milliseconds for Date.
        return sdf.format(Date(timestamp * 1000))
    }

    /**
     * 申请注销
     */
    private fun applyDelete() {
        // Only opens the dialog; executeApplyDelete runs if the user presses OK.
        openConfirmDialog(
            title = "确认申请注销",
            message = "申请注销后，账户将进入7天冷静期。冷静期内你可以随时取消注销。冷静期结束后，账户及所有数据将被永久删除且不可恢复！",
            action = { executeApplyDelete() }
        )
    }

    private suspend fun executeApplyDelete() {
        // Returns at once while another request is in flight.
        if (isProcessing) return
        isProcessing = true
        showLoadingOverlay()
        try {
            val response = ApiRepository.applyDelete()
            if (response.code == 200) {
                Toast.makeText(this@DeleteAccountActivity, "申请成功，进入冷静期", Toast.LENGTH_SHORT).show()
                
                // 更新本地状态
                deleteStatus = 1
                // The apply time comes from the device clock in seconds, so the countdown starts
                // from now; refreshUserInfo then stores the server's copy for the next visit.
                deleteApplyTime = System.currentTimeMillis() / 1000
                
                // 更新UI
                updateStatusView()
                
                // 启动倒计时
                startCountdown()
                // Runs while isProcessing is still true, so the loading overlay stays up until the
                // refresh returns too.
                refreshUserInfo()
            } else {
                Toast.makeText(this@DeleteAccountActivity, "申请失败，请稍后重试", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Toast.makeText(this@DeleteAccountActivity, "申请失败", Toast.LENGTH_SHORT).show()
        } finally {
            isProcessing = false
            hideLoadingOverlay()
        }
    }

    /** 从 auth/userinfo 刷新本地缓存的用户信息，再次进入时显示新的注销状态 */
    private suspend fun refreshUserInfo() {
        try {
            val response = ApiRepository.getCurrentUserInfo()
            // Failure or missing data leaves the old cache; errors are swallowed so the already
            // reported success stands.
            if (response.isSuccess && response.data != null) storage.userInfo = gson.toJson(response.data)
        } catch (_: Exception) {
        }
    }

    /**
     * 取消注销
     */
    private fun cancelDelete() {
        openConfirmDialog(
            title = "取消注销",
            message = "确定要取消注销申请吗？取消后账户将恢复正常使用。",
            action = { executeCancelDelete() }
        )
    }

    private suspend fun executeCancelDelete() {
        if (isProcessing) return
        isProcessing = true
        showLoadingOverlay()
        try {
            val response = ApiRepository.cancelDelete()
            if (response.code == 200) {
                Toast.makeText(this@DeleteAccountActivity, "已取消注销", Toast.LENGTH_SHORT).show()
                
                // 更新本地状态
                deleteStatus = 0
                deleteApplyTime = 0
                canConfirm = false
                // Stopping the timer keeps its onFinish from showing the confirm button again
                // after the reset.
                countDownTimer?.cancel()
                
                // 更新UI
                updateStatusView()
                refreshUserInfo()
            } else {
                Toast.makeText(this@DeleteAccountActivity, "取消失败，请稍后重试", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Toast.makeText(this@DeleteAccountActivity, "取消失败", Toast.LENGTH_SHORT).show()
        } finally {
            isProcessing = false
            hideLoadingOverlay()
        }
    }

    /**
     * 确认注销
     */
    private fun confirmDelete() {
        // The confirm button is hidden until canConfirm is set, but these checks still stop the
        // dialog if it is pressed in another state.
        if (deleteStatus != 1) {
            Toast.makeText(this, "请先申请注销", Toast.LENGTH_SHORT).show()
            return
        }
        
        if (!canConfirm) {
            Toast.makeText(this, "冷静期尚未结束，请耐心等待", Toast.LENGTH_SHORT).show()
            return
        }
        
        openConfirmDialog(
            title = "最终确认注销",
            message = "此操作不可恢复！账户及所有日记数据将被永久删除。确定要继续吗？",
            action = { executeConfirmDelete() }
        )
    }

    private suspend fun executeConfirmDelete() {
        if (isProcessing) return
        isProcessing = true
        showLoadingOverlay()
        try {
            val response = ApiRepository.confirmDelete()
            if (response.code == 200) {
                Toast.makeText(this@DeleteAccountActivity, "账户已注销", Toast.LENGTH_SHORT).show()
                
                // 更新本地状态
                deleteStatus = 2
                
                // 更新UI
                updateStatusView()
                
                // 清除认证信息
                storage.clearAuth()
                
                // 延迟跳转到登录页
                Handler(Looper.getMainLooper()).postDelayed({
                    // Runs 1.5 s after success so the toast can show; NEW_TASK with CLEAR_TASK
                    // drops the back stack, so Back cannot return to this page after auth is
                    // cleared.
                    val intent = Intent(this@DeleteAccountActivity, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                }, 1500)
            } else {
                Toast.makeText(this@DeleteAccountActivity, "注销失败，请稍后重试", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Toast.makeText(this@DeleteAccountActivity, "注销失败", Toast.LENGTH_SHORT).show()
        } finally {
            isProcessing = false
            hideLoadingOverlay()
        }
    }

    /**
     * Opening again before hiding replaces the pending action. Start values are set before the
     * animator runs so the card does not flash at full size.
     */
    private fun openConfirmDialog(title: String, message: String, action: suspend () -> Unit) {
        binding.tvConfirmTitle.text = title
        binding.tvConfirmMessage.text = message
        confirmAction = action

        binding.confirmOverlay.visibility = View.VISIBLE
        binding.confirmCard.alpha = 0f
        binding.confirmCard.scaleX = 0.85f
        binding.confirmCard.scaleY = 0.85f
        // The mask fades to 0.45 alpha, the value hideConfirmDialog fades out from.
        binding.confirmMask.alpha = 0f

        android.animation.AnimatorSet().apply {
            playTogether(
                android.animation.ObjectAnimator.ofFloat(binding.confirmCard, "alpha", 0f, 1f),
                android.animation.ObjectAnimator.ofFloat(binding.confirmCard, "scaleX", 0.85f, 1f),
                android.animation.ObjectAnimator.ofFloat(binding.confirmCard, "scaleY", 0.85f, 1f),
                android.animation.ObjectAnimator.ofFloat(binding.confirmMask, "alpha", 0f, 0.45f)
            )
            duration = 280
            interpolator = android.view.animation.DecelerateInterpolator()
            start()
        }
    }

    private fun hideConfirmDialog() {
        // Does nothing once the overlay is gone; during the 210 ms before cleanup it is still
        // visible, so a second call animates again and posts another cleanup.
        if (binding.confirmOverlay.visibility != View.VISIBLE) return

        android.animation.AnimatorSet().apply {
            playTogether(
                android.animation.ObjectAnimator.ofFloat(binding.confirmCard, "alpha", 1f, 0f),
                android.animation.ObjectAnimator.ofFloat(binding.confirmCard, "scaleX", 1f, 0.85f),
                android.animation.ObjectAnimator.ofFloat(binding.confirmCard, "scaleY", 1f, 0.85f),
                android.animation.ObjectAnimator.ofFloat(binding.confirmMask, "alpha", 0.45f, 0f)
            )
            duration = 200
            interpolator = android.view.animation.AccelerateInterpolator()
            start()
        }

        // Fires just after the 200 ms animation ends, so the overlay stays until the fade
        // completes and the action is cleared only then.
        Handler(Looper.getMainLooper()).postDelayed({
            binding.confirmOverlay.visibility = View.GONE
            confirmAction = null
        }, 210)
    }

    /**
     * Shown for each execute method's whole request and hidden in its finally block.
     */
    private fun showLoadingOverlay() {
        binding.loadingOverlay.visibility = View.VISIBLE
    }

    private fun hideLoadingOverlay() {
        binding.loadingOverlay.visibility = View.GONE
    }
}
