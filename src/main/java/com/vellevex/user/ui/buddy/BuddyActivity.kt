/*
 * Shows the signed-in user's partner list as a paged RecyclerView, fetching pages of 15 from
 * ApiRepository, and lets a long press open a confirmation dialog that removes a partner. onCreate
 * wires the views first, then checkLogin fills isLoggedIn, which decides between the first load
 * and the login prompt. All loading goes through fetchPartners, which either replaces the list
 * (first load, pull-to-refresh, after a delete) or appends to it (scrolling near the end); the
 * shared page, isLoading and hasMore fields keep these paths from overlapping. The delete flow
 * holds its target in deleteTargetItem from the long press until the dialog's fade-out ends or a
 * removal succeeds.
 */
package com.vellevex.user.ui.buddy

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.PaginatedData
import com.vellevex.user.data.model.PartnerApplyParams
import com.vellevex.user.data.model.PartnerItem
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityBuddyBinding
import com.vellevex.user.ui.common.BaseActivity
import com.vellevex.user.ui.login.LoginActivity

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * 我的伙伴页面
 *
 * 伙伴列表（分页加载），长按删除伙伴
 */
class BuddyActivity : BaseActivity() {

    override val pageName: String = "BuddyPage"

    private lateinit var binding: ActivityBuddyBinding
    private lateinit var adapter: BuddyAdapter

    /**
     * Set only by checkLogin, which runs once in onCreate, so later logins elsewhere don't change
     * it for this instance.
     */
    private var isLoggedIn = false
    /**
     * True while a fetchPartners coroutine runs; scroll paging and pull-to-refresh both check it
     * before starting another request.
     */
    private var isLoading = false
    /**
     * Turns false when a page returns fewer than limit items, e.g. 9 of 15, which stops loadMore.
     */
    private var hasMore = true
    private var page = 1
    private val limit = 15
    /**
     * Stays false until the first successful fetch; showLoading and updateEmptyState use it to
     * tell the very first load from later ones.
     */
    private var hasLoadedOnce = false

    // 删除相关
    private var deleteTargetItem: PartnerItem? = null
    /**
     * Guards against a second removePartner call while one is still in flight.
     */
    private var isDeleting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBuddyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupImmersiveStatusBar()
        setupRecyclerView()
        setupSwipeRefresh()
        setupButtons()
        setupDeleteModal()
        // Must run before the branch below, since isLoggedIn starts false.
        checkLogin()

        if (isLoggedIn) {
            loadInitialData()
        } else {
            showLoginPrompt()
        }
    }

    // ========== 登录检查 ==========

    private fun checkLogin() {
        isLoggedIn = StorageManager.getInstance().isLoggedIn()
    }

    // ========== 沉浸式状态栏 ==========

    private fun setupImmersiveStatusBar() {
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Lets content draw under both system bars with dark status icons; LIGHT_STATUS_BAR
            // needs API 23, hence the version check.
            window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                )
        }

        // 20dp in pixels, e.g. 60 px at density 3.0.
        val defaultMargin = (20 * resources.displayMetrics.density).toInt()
        // Lifts the two bottom buttons above the navigation bar: with a 60 px default and a 126 px
        // bar, each bottom margin becomes 186 px. The insets are returned unchanged so child views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            val bottomMargin = defaultMargin + navBarHeight
            val backParams = binding.btnBack.layoutParams as FrameLayout.LayoutParams
            backParams.bottomMargin = bottomMargin
            val addParams = binding.btnAdd.layoutParams as FrameLayout.LayoutParams
            addParams.bottomMargin = bottomMargin
            insets
        }
    }

    // ========== RecyclerView ==========

    private fun setupRecyclerView() {
        adapter = BuddyAdapter(
            { item -> onPartnerClick(item) },
            { item -> onPartnerLongPress(item) }
        )

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // Keeps up to 20 off-screen rows bound so scrolling back doesn't rebind them.
        binding.recyclerView.setItemViewCacheSize(20)

        // 列表顶部 padding = 沉浸式状态栏高度 + 8dp
        val statusBarHeight = getStatusBarHeight()
        val extraTopPadding = (8 * resources.displayMetrics.density).toInt()
        // Only the top padding is replaced; the other three sides keep their layout values.
        binding.recyclerView.setPadding(
            binding.recyclerView.paddingLeft,
            statusBarHeight + extraTopPadding,
            binding.recyclerView.paddingRight,
            binding.recyclerView.paddingBottom
        )

        // 滚动加载更多
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Upward scrolls are ignored, as is any scroll during a load or after the last
                // page.
                if (dy <= 0 || isLoading || !hasMore) return
                val layoutManager = rv.layoutManager as LinearLayoutManager
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                val totalItems = layoutManager.itemCount
                // Fires within three rows of the end: with 15 items (indices 0 to 14), a last
                // visible index of 12 or more calls loadMore.
                if (lastVisible >= totalItems - 3) {
                    loadMore()
                }
            }
        })
    }

    // ========== 下拉刷新 ==========

    private fun setupSwipeRefresh() {
        binding.pullRefresh.setOnRefreshListener {
            // A pull during a running load only dismisses the spinner instead of starting an
            // overlapping request.
            if (isLoading) {
                binding.pullRefresh.setRefreshing(false)
                return@setOnRefreshListener
            }
            loadInitialData()
        }
    }

    // ========== 数据加载 ==========

    private fun loadInitialData() {
        if (!isLoggedIn) return
        // The full-screen loader appears only before the first success; later refreshes rely on
        // the pull spinner.
        showLoading(true)
        page = 1
        fetchPartners(true)
    }

    private fun loadMore() {
        if (!isLoggedIn || isLoading || !hasMore) return
        // page is advanced before the request; on failure fetchPartners steps it back, so the next
        // loadMore retries the failed page.
        page++
        fetchPartners(false)
    }

    private fun fetchPartners(isReset: Boolean) {
        // Set synchronously before launching, so scroll events that arrive before the coroutine
        // starts cannot start another page.
        isLoading = true
        lifecycleScope.launch {
            try {
                val response = ApiRepository.getPartnerList(page, limit)
                val paginated: PaginatedData<PartnerItem>? = response.data
                // A null data field or list is handled as an empty page.
                val items = paginated?.list ?: emptyList()

                if (isReset) {
                    adapter.submitList(items)
                } else {
                    adapter.appendList(items)
                }

                // A full page assumes more exist, so exactly 15 partners in total cost one extra
                // request that returns 0 and then clears hasMore.
                hasMore = items.size >= limit
                hasLoadedOnce = true
                updateEmptyState()
            } catch (e: Exception) {
                if (!isReset) page--
                if (!hasLoadedOnce) binding.pullRefresh.visibility = View.VISIBLE
                showError(e)
            } finally {
                // Runs on success and failure alike, so the flags and spinners never stay stuck in
                // the loading state.
                isLoading = false
                binding.pullRefresh.setRefreshing(false)
                showLoading(false)
            }
        }
    }

    // ========== 加载状态 ==========

    private fun showLoading(show: Boolean) {
        if (show && !hasLoadedOnce) {
            binding.layoutLoading.visibility = View.VISIBLE
            binding.pullRefresh.visibility = View.GONE
        } else {
            binding.layoutLoading.visibility = View.GONE
        }
    }

    private fun updateEmptyState() {
        // An empty result shows the empty view and enables pull bounce so the user can still pull
        // to refresh; otherwise bounce is turned off.
        if (adapter.itemCount == 0 && hasLoadedOnce) {
            binding.pullRefresh.visibility = View.VISIBLE
            binding.layoutEmpty.visibility = View.VISIBLE
            binding.pullRefresh.pullDownBounceEnabled = true
        } else {
            binding.pullRefresh.visibility = View.VISIBLE
            binding.layoutEmpty.visibility = View.GONE
            binding.pullRefresh.pullDownBounceEnabled = false
        }
    }

    private fun showLoginPrompt() {
        binding.pullRefresh.visibility = View.GONE
        binding.layoutLoginPrompt.visibility = View.VISIBLE
    }

    // ========== 按钮 ==========

    private fun setupButtons() {
        binding.btnBack.setOnClickListener { finish() }

        // Signed-out users go to login; signed-in users open the partner search.
        binding.btnAdd.setOnClickListener {
            if (!isLoggedIn) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                startActivity(Intent(this, BuddySearchActivity::class.java))
            }
        }

        binding.tvLoginHint.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    // ========== 列表点击 ==========

    private fun onPartnerClick(item: PartnerItem) {
        // A null or empty nickname shows the anonymous label; createTime is preferred, and
        // createdAt is used when it is null or empty.
        val name = item.nickname ?: ""
        val displayName = name.ifEmpty { "匿名用户" }
        val timeInfo = (item.createTime ?: "").ifEmpty { item.createdAt ?: "" }
        val timeDisplay = formatBuddyTime(timeInfo)
        val message = if (timeDisplay.isNotEmpty()) {
            "伙伴: $displayName | 成为伙伴: $timeDisplay"
        } else {
            "伙伴: $displayName"
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * 长按删除伙伴
     */
    private fun onPartnerLongPress(item: PartnerItem) {
        // Kept for confirmDelete, which reads the target here rather than from the button.
        deleteTargetItem = item
        showDeleteModal(item)
    }

    // ========== 删除弹窗 ==========

    private fun setupDeleteModal() {
        binding.modalOverlay.setOnClickListener { hideDeleteModal() }
        binding.btnCancel.setOnClickListener { hideDeleteModal() }
        binding.btnDelete.setOnClickListener { confirmDelete() }
    }

    private fun showDeleteModal(item: PartnerItem) {
        val name = item.nickname ?: ""
        val displayName = name.ifEmpty { "匿名用户" }
        binding.tvDeleteMessage.text =
            "确定要删除伙伴「$displayName」吗？删除后对方将不再是您的伙伴。"

        binding.layoutDeleteModal.visibility = View.VISIBLE

        // 关闭悬浮按钮阴影
        binding.btnBack.elevation = 0f
        // Elevation returns to 6dp in hideDeleteModal's end listener.
        binding.btnAdd.elevation = 0f

        // 入场动画
        binding.modalOverlay.alpha = 0f
        binding.modalCard.alpha = 0f
        binding.modalCard.scaleX = 0.9f
        binding.modalCard.scaleY = 0.9f

        val overlayAnim = ObjectAnimator.ofFloat(binding.modalOverlay, "alpha", 0f, 1f).setDuration(200)
        val cardAlphaAnim = ObjectAnimator.ofFloat(binding.modalCard, "alpha", 0f, 1f).setDuration(200)
        val cardScaleX = ObjectAnimator.ofFloat(binding.modalCard, "scaleX", 0.9f, 1f).setDuration(200)
        val cardScaleY = ObjectAnimator.ofFloat(binding.modalCard, "scaleY", 0.9f, 1f).setDuration(200)
        cardScaleX.interpolator = DecelerateInterpolator()
        cardScaleY.interpolator = DecelerateInterpolator()

        val set = AnimatorSet()
        set.playTogether(overlayAnim, cardAlphaAnim, cardScaleX, cardScaleY)
        set.start()
    }

    private fun hideDeleteModal() {
        // A shorter 150 ms fade with no scale; the layout stays visible until the set ends.
        val overlayAnim = ObjectAnimator.ofFloat(binding.modalOverlay, "alpha", 1f, 0f).setDuration(150)
        val cardAlphaAnim = ObjectAnimator.ofFloat(binding.modalCard, "alpha", 1f, 0f).setDuration(150)

        val set = AnimatorSet()
        set.playTogether(overlayAnim, cardAlphaAnim)
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Hiding, elevation restore and clearing the target wait for the fade to finish,
                // so the target stays valid while the dialog can still be tapped.
                binding.layoutDeleteModal.visibility = View.GONE
                // 恢复悬浮按钮阴影
                val density = resources.displayMetrics.density
                binding.btnBack.elevation = 6 * density
                binding.btnAdd.elevation = 6 * density
                deleteTargetItem = null
            }
        })
        set.start()
    }

    private fun confirmDelete() {
        // Does nothing when no target is held or a removal is already running.
        val item = deleteTargetItem ?: return
        if (isDeleting) return

        isDeleting = true
        lifecycleScope.launch {
            try {
                // partnerId is used when positive, otherwise id: partnerId 0 with id 42 sends 42.
                val targetId = if (item.partnerId > 0) item.partnerId else item.id
                val request = PartnerApplyParams(targetId)
                val response = ApiRepository.removePartner(request)
                if (response.isSuccess) {
                    // 从服务端重新加载列表
                    page = 1
                    // Reloads page 1 and replaces the whole list instead of removing the row
                    // locally.
                    fetchPartners(true)
                    // The target is cleared at once, so a second tap during the 150 ms fade-out
                    // removes nothing.
                    deleteTargetItem = null
                    hideDeleteModal()
                    Toast.makeText(this@BuddyActivity, "已删除", Toast.LENGTH_SHORT).show()
                } else {
                    // On a server-side failure the dialog and its target stay, so the user can tap
                    // delete again.
                    Toast.makeText(this@BuddyActivity, response.msg ?: "删除失败", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@BuddyActivity, "网络错误", Toast.LENGTH_SHORT).show()
            } finally {
                isDeleting = false
            }
        }
    }

    // ========== 工具方法 ==========

    private fun formatBuddyTime(time: String): String {
        // A positive numeric string is read as seconds, multiplied by 1000 to milliseconds, and
        // formatted as yyyy-MM-dd in the device's default locale and time zone. Any other value,
        // including "0" or a negative number, keeps its first 10 characters, so a
        // yyyy-MM-ddTHH:mm:ss string keeps its yyyy-MM-dd part.
        if (time.isEmpty()) return ""
        return try {
            val tsSec = time.toLongOrNull()
            if (tsSec != null && tsSec > 0) {
                val yyyyMmDd = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                return yyyyMmDd.format(Date(tsSec * 1000))
            }
            // 非秒级时间戳时取前 10 个字符
            return time.take(10)
        } catch (e: Exception) {
            return time.take(10)
        }
    }
}
