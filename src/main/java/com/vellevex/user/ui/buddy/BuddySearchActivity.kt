/*
 * Lets the user search partners by keyword and send a partner request to a chosen result. Typed
 * text goes through a 500 ms debounce on a main-thread Handler into performSearch. performSearch
 * runs the request in lifecycleScope and switches the page between four states by showing one of
 * four views. Tapping a result shows a toast or, for other relation statuses, opens an animated
 * confirm overlay; the chosen user is held in selectedUser until confirm or close. Confirming
 * closes the overlay first and sends the request 220 ms later, after the 200 ms exit animation.
 */
package com.vellevex.user.ui.buddy

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.vellevex.user.data.model.PartnerApplyParams
import com.vellevex.user.data.model.PartnerSearchResult
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityBuddySearchBinding
import com.vellevex.user.ui.common.BaseActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 找搭子页面 - 搜索搭子
 */
class BuddySearchActivity : BaseActivity() {

    private lateinit var binding: ActivityBuddySearchBinding
    private lateinit var adapter: BuddySearchAdapter
    /**
     * Bound to the main looper, so debounced searches and the delayed request run on the UI thread
     * and may touch views.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The pending debounce callback, kept so a newer keystroke or an emptied box can remove it
     * before it fires.
     */
    private var searchRunnable: Runnable? = null
    /**
     * The running search coroutine; it is cancelled before each new search and when the box is
     * emptied.
     */
    private var searchJob: Job? = null
    /**
     * Set when the confirm overlay opens, and cleared by the confirm tap or at the end of the
     * close animation, so null means no choice is waiting.
     */
    private var selectedUser: PartnerSearchResult? = null

    // 页面状态枚举
    enum class State {
        EMPTY_SEARCH,    // 初始状态/空搜索
        LOADING,         // 加载中
        NO_RESULT,       // 无结果
        HAS_DATA         // 搜索到结果
    }

    override val pageName: String = "BuddySearchPage"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBuddySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupImmersiveLayout()
        setupViews()
    }

    private fun setupImmersiveLayout() {
        // 沉浸式状态栏和导航栏
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        window.navigationBarColor = android.graphics.Color.TRANSPARENT
        // These flags let content draw behind the status and navigation bars and ask for dark
        // status-bar icons; the spacer and inset listener below keep controls out of those areas.
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            )

        // 设置状态栏占位高度
        binding.statusBarSpacer.layoutParams.height = getStatusBarHeight()

        // 处理底部导航栏适配
        val dp20 = (20 * resources.displayMetrics.density).toInt()
        // Runs on each insets dispatch, so the margin follows the navigation bar; e.g. at density
        // 3, dp20 is 60 px and a 144 px bar gives a 204 px bottom margin.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // 返回按钮底部距离 = 底部导航栏高度 + 20dp
            val layoutParams = binding.btnBack.layoutParams as android.widget.FrameLayout.LayoutParams
            layoutParams.bottomMargin = dp20 + nav.bottom
            insets
        }

        // 启用下拉回弹效果
        binding.pullRefresh.pullDownBounceEnabled = true
    }

    private fun setupViews() {
        // 搜索结果列表
        adapter = BuddySearchAdapter { user ->
            onUserClick(user)
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // 搜索框输入监听（500ms防抖）
        binding.etSearch.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                // A null Editable counts as empty, and trimming means a box holding only spaces
                // also counts as empty.
                val keyword = s?.toString()?.trim() ?: ""
                binding.tvClear.visibility = if (keyword.isNotEmpty()) View.VISIBLE else View.GONE

                // Removing the pending callback and cancelling the job keeps a late response from
                // replacing the empty-search state once the box is cleared.
                if (keyword.isEmpty()) {
                    // 取消尚未执行的防抖搜索
                    searchRunnable?.let { handler.removeCallbacks(it) }
                    searchJob?.cancel()
                    showState(State.EMPTY_SEARCH)
                } else {
                    // 防抖搜索
                    debouncedSearch(keyword)
                }
            }
        })

        // 键盘回车搜索
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                val keyword = binding.etSearch.text?.toString()?.trim() ?: ""
                if (keyword.isNotEmpty()) {
                    // The IME search runs at once but does not cancel the pending debounce; that
                    // later call repeats the same search.
                    performSearch(keyword)
                }
                // Returning true marks the search action handled; other actions return false and
                // keep their default handling.
                true
            } else {
                false
            }
        }

        // 清空按钮
        binding.tvClear.setOnClickListener {
            // Clearing the text fires afterTextChanged with an empty keyword, which also cancels
            // any pending or running search.
            binding.etSearch.text?.clear()
            showState(State.EMPTY_SEARCH)
        }

        // 返回按钮
        binding.btnBack.setOnClickListener {
            finish()
        }

        // 弹窗遮罩点击关闭
        binding.confirmMask.setOnClickListener { closeConfirmDialog() }

        // 取消按钮
        binding.btnCancelConfirm.setOnClickListener { closeConfirmDialog() }

        // 确定按钮
        binding.btnConfirmAdd.setOnClickListener {
            // Read and cleared at once, so a second tap during the close animation finds null
            // and does nothing.
            val user = selectedUser ?: return@setOnClickListener
            selectedUser = null
            closeConfirmDialog()
            // 延迟执行发送申请
            handler.postDelayed({
                // The 220 ms delay is longer than the 200 ms exit animation, so the request starts
                // after the overlay has gone.
                confirmAddPartner(user)
            }, 220)
        }

        // 按钮按下效果
        val btnTouchListener = View.OnTouchListener { view, event ->
            when (event.action) {
                // A press shrinks the button to 92% over 100 ms; release or cancel restores full
                // size.
                android.view.MotionEvent.ACTION_DOWN -> {
                    view.animate().scaleX(0.92f).scaleY(0.92f).setDuration(100).start()
                }
                android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> {
                    view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start()
                }
            }
            // Returning false leaves the event unconsumed, so the click listeners set above still
            // fire.
            false
        }
        binding.btnCancelConfirm.setOnTouchListener(btnTouchListener)
        binding.btnConfirmAdd.setOnTouchListener(btnTouchListener)

        // 初始显示空搜索状态
        showState(State.EMPTY_SEARCH)
    }

    /**
     * 防抖搜索（500ms）
     */
    private fun debouncedSearch(keyword: String) {
        // Each call replaces the previous callback, so only the last keyword runs, 500 ms after
        // the last change; typing "a" then "ab" within 500 ms searches only "ab".
        searchRunnable?.let { handler.removeCallbacks(it) }
        searchRunnable = Runnable {
            performSearch(keyword)
        }
        handler.postDelayed(searchRunnable!!, 500)
    }

    /**
     * 执行搜索
     */
    private fun performSearch(keyword: String) {
        // A new search cancels the one in flight, so only the newest keyword's results are shown.
        if (keyword.isEmpty()) return
        searchJob?.cancel()

        showState(State.LOADING)

        // The coroutine runs in the activity's lifecycleScope and is cancelled when the activity
        // is destroyed.
        searchJob = lifecycleScope.launch {
            try {
                val response = ApiRepository.searchPartner(keyword)
                // Success needs both the flag and non-null data; otherwise the server message, or
                // a default text when it is null, is shown with the no-result view.
                if (response.isSuccess && response.data != null) {
                    val results = response.data.list
                    if (results.isEmpty()) {
                        showState(State.NO_RESULT)
                    } else {
                        // The list is submitted only when non-empty, so an empty result leaves the
                        // previous items in the adapter, hidden behind the no-result view.
                        adapter.submitList(results)
                        showState(State.HAS_DATA)
                    }
                } else {
                    showToast(response.msg ?: "搜索失败")
                    showState(State.NO_RESULT)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                showToast("搜索失败，请重试")
                showState(State.NO_RESULT)
            }
        }
    }

    /**
     * 切换页面状态
     */
    private fun showState(state: State) {
        // For any state exactly one of these four views is visible.
        binding.layoutLoading.visibility = if (state == State.LOADING) View.VISIBLE else View.GONE
        binding.layoutEmptySearch.visibility = if (state == State.EMPTY_SEARCH) View.VISIBLE else View.GONE
        binding.layoutNoResult.visibility = if (state == State.NO_RESULT) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (state == State.HAS_DATA) View.VISIBLE else View.GONE
    }

    /**
     * 用户点击事件
     */
    private fun onUserClick(user: PartnerSearchResult) {
        // Statuses 0 and 1 only show a toast; every other value, including unknown ones, opens the
        // confirm dialog.
        when (user.relationStatus) {
            0 -> {  // 申请已发送
                showToast("申请已发送，等待对方确认")
            }
            1 -> {  // 已经是伙伴
                showToast("已经是伙伴了")
            }
            else -> {  // 其他状态显示确认弹窗
                showConfirmDialog(user)
            }
        }
    }

    /**
     * 显示确认弹窗
     */
    private fun showConfirmDialog(user: PartnerSearchResult) {
        selectedUser = user

        // 设置文案
        val userName = user.nickname.ifEmpty { "用户" }
        binding.tvConfirmMessage.text = "确定要向「$userName」发送伙伴申请吗？"

        // 显示弹窗并播放动画
        binding.confirmOverlay.visibility = View.VISIBLE

        // 初始状态
        binding.confirmMask.alpha = 0f
        binding.confirmCard.alpha = 0f
        binding.confirmCard.scaleX = 0.85f
        binding.confirmCard.scaleY = 0.85f

        // 入场动画
        val animatorSet = AnimatorSet()
        // The card fades in and grows from 85% while the mask darkens to 40% opacity, all over 280
        // ms.
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(binding.confirmCard, "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(binding.confirmCard, "scaleX", 0.85f, 1f),
            ObjectAnimator.ofFloat(binding.confirmCard, "scaleY", 0.85f, 1f),
            ObjectAnimator.ofFloat(binding.confirmMask, "alpha", 0f, 0.4f)
        )
        animatorSet.duration = 280
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.start()

        // 降低返回按钮elevation（弹窗打开时）
        binding.btnBack.elevation = 0f
    }

    /**
     * 关闭确认弹窗
     */
    private fun closeConfirmDialog() {
        // Does nothing while the overlay is hidden, so the mask, cancel and confirm paths can all
        // call it.
        if (binding.confirmOverlay.visibility != View.VISIBLE) return

        // 退场动画
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(binding.confirmCard, "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(binding.confirmCard, "scaleX", 1f, 0.85f),
            ObjectAnimator.ofFloat(binding.confirmCard, "scaleY", 1f, 0.85f),
            ObjectAnimator.ofFloat(binding.confirmMask, "alpha", 0.4f, 0f)
        )
        animatorSet.duration = 200
        animatorSet.interpolator = AccelerateInterpolator()
        animatorSet.start()

        // The overlay is hidden only at the end so the exit animation stays visible; clearing
        // selectedUser drops the choice after a cancel or mask tap; elevation returns to 8 dp, 16
        // px at density 2.
        animatorSet.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                binding.confirmOverlay.visibility = View.GONE
                selectedUser = null

                // 恢复返回按钮elevation
                binding.btnBack.elevation = 8 * resources.displayMetrics.density
            }
        })
    }

    /**
     * 确定添加伙伴
     */
    private fun confirmAddPartner(user: PartnerSearchResult) {
        // Any exception from the request, including a thrown error rather than a failed response,
        // ends in the failure toast.
        lifecycleScope.launch {
            try {
                val response = ApiRepository.sendPartnerRequest(
                    PartnerApplyParams(user.id)
                )
                if (response.isSuccess) {
                    showToast("申请已发送")
                    // 更新列表中该用户的状态
                    adapter.updateItemStatus(user.id, 0)
                } else {
                    showToast(response.msg ?: "发送失败")
                }
            } catch (e: Exception) {
                showToast("发送失败，请重试")
            }
        }
    }
}
