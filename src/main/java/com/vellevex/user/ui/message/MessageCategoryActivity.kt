/*
 * Shows one group of notifications as a paged list with pull-to-refresh, a login prompt and two
 * animated in-page dialogs: one to accept or reject a partner or love-bind request, and one to
 * delete a notification. onCreate sets up the views and calls checkLoginAndLoad, which either
 * shows the login state or runs resetAndLoad. fetchData then pages through
 * ApiRepository.getNotificationList and hands the rows to NotificationAdapter, while
 * silentRefresh, reached from onResume, prepends only unseen rows. The flags isLoading, isHandling
 * and isDeleting each allow one request of their kind at a time, and hasLoadedOnce decides both
 * whether the full-screen loading state appears and whether onResume refreshes. Dialog buttons
 * hide the dialog first and post the network action 220 ms later, so the target item fields must
 * stay set until that action finishes.
 */
package com.vellevex.user.ui.message

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.DeleteNotifParams
import com.vellevex.user.data.model.LoveBindActionParams
import com.vellevex.user.data.model.MarkReadByIdParams
import com.vellevex.user.data.model.MarkReadParams
import com.vellevex.user.data.model.NotificationItem
import com.vellevex.user.data.model.PartnerActionParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityMessageCategoryBinding
import com.vellevex.user.ui.article.ArticleDetailActivity
import com.vellevex.user.ui.common.BaseActivity
import com.vellevex.user.ui.login.LoginActivity
import kotlinx.coroutines.launch

class MessageCategoryActivity : BaseActivity() {

    override val pageName: String = "MessageCategoryPage"

    private lateinit var binding: ActivityMessageCategoryBinding
    private lateinit var adapter: NotificationAdapter

    /**
     * Group filter sent to getNotificationList, read from the "type_group" extra; an empty value
     * is sent as null.
     */
    private var typeGroup = ""
    private var categoryName = ""
    /**
     * Page index starting at 1. loadMore raises it before fetching and fetchData lowers it again
     * if the append fails, so a failed page is not skipped.
     */
    private var page = 1
    /**
     * Page size, and also the test for a full page: a response with fewer rows ends paging.
     * silentRefresh compares new rows against only the first this many rows shown.
     */
    private val limit = 15
    /**
     * Whether another page may exist. It is recomputed after each successful fetchData, and
     * loadMore does nothing while it is false.
     */
    private var hasMore = true
    /**
     * Guard shared by fetchData and silentRefresh. Each sets it on the main thread before
     * launching, so a pull refresh, a scroll append and an onResume refresh cannot overlap.
     */
    private var isLoading = false
    /**
     * Set after the first successful response, or at once when logged out. While false, a reset
     * shows the full-screen loading state; while true, onResume refreshes.
     */
    private var hasLoadedOnce = false

    // Dialog state
    private var applyItem: NotificationItem? = null
    /**
     * Item chosen by long-press. It stays set through the hide animation until confirmDelete ends.
     */
    private var deleteTargetItem: NotificationItem? = null
    /**
     * Stops a second accept or reject from starting while one request is pending.
     */
    private var isHandling = false
    /**
     * Stops a second delete from starting while one request is pending.
     */
    private var isDeleting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMessageCategoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupImmersiveStatusBar()

        // A missing extra becomes an empty string, which fetchData sends as null.
        typeGroup = intent.getStringExtra("type_group") ?: ""
        categoryName = intent.getStringExtra("category_name") ?: "消息"

        // 设置初始内边距（沉浸式状态栏适配）
        val statusBarHeight = getStatusBarHeight()
        // Adds the status bar height once to the list's existing top padding. The window draws
        // behind the transparent status bar, so without this the first rows would sit under it.
        binding.rvNotifications.setPadding(
            binding.rvNotifications.paddingLeft,
            statusBarHeight + binding.rvNotifications.paddingTop,
            binding.rvNotifications.paddingRight,
            binding.rvNotifications.paddingBottom
        )

        binding.btnBack.setOnClickListener { onBackPressed() }

        // Order matters: the adapter must exist before checkLoginAndLoad, because fetchData reads
        // adapter.items and calls submitList.
        setupRecyclerView()
        setupPullRefresh()
        setupDialogs()
        checkLoginAndLoad()
    }

    private fun setupImmersiveStatusBar() {
        // 设置状态栏和导航栏透明
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        window.navigationBarColor = android.graphics.Color.TRANSPARENT

        // 设置状态栏文字颜色（深色文字）
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Lays content out behind both bars and asks for dark status bar icons. The flags are
            // set only on API 23 and up, where the light status bar flag exists.
            window.decorView.systemUiVisibility =
                android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // 适配底部导航栏，避免按钮被遮挡
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBars = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.navigationBars())
            // The cast assumes btnBack's parent is a FrameLayout. Example: at density 3.0 with a
            // 48 px navigation bar, the bottom margin becomes 60 + 48 = 108 px.
            val params = binding.btnBack.layoutParams as android.widget.FrameLayout.LayoutParams
            // 基础边距 20dp + 系统导航栏高度
            params.bottomMargin = (20 * resources.displayMetrics.density).toInt() + systemBars.bottom
            // Insets are returned unconsumed, so other views still receive them.
            insets
        }
    }

    override fun onResume() {
        super.onResume()
        // On the first onResume after onCreate, hasLoadedOnce is still false because the first
        // load is still running, so nothing is fetched twice. When logged out it is already true,
        // so coming back from LoginActivity logged in runs refreshData, which finds the list empty
        // and calls resetAndLoad.
        if (StorageManager.getInstance().isLoggedIn() && hasLoadedOnce) {
            refreshData()
        }
    }

    private fun setupRecyclerView() {
        // A tap is routed by notification type, and a long-press opens the delete dialog for any
        // item.
        adapter = NotificationAdapter(
            onItemClick = { item -> onItemClick(item) },
            onItemLongPress = { item -> showDeleteDialog(item) }
        )
        binding.rvNotifications.layoutManager = LinearLayoutManager(this)
        binding.rvNotifications.adapter = adapter
        binding.rvNotifications.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger an append.
                if (dy <= 0) return
                val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return
                val total = layoutManager.itemCount
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                // Prefetches when the last visible row is within three of the end. With 15 rows,
                // reaching position 12 calls loadMore, whose own checks drop repeats while a page
                // is loading.
                if (lastVisible >= total - 3) loadMore()
            }
        })
    }

    private fun setupPullRefresh() {
        binding.pullRefresh.setOnRefreshListener {
            // A pull made while another request runs is dismissed rather than queued.
            if (isLoading) {
                binding.pullRefresh.setRefreshing(false)
                return@setOnRefreshListener
            }
            resetAndLoad()
        }
    }

    private fun checkLoginAndLoad() {
        if (!StorageManager.getInstance().isLoggedIn()) {
            showState(State.LOGIN)
            binding.layoutLogin.setOnClickListener {
                startActivity(Intent(this, LoginActivity::class.java))
            }
            // Marking this as loaded lets onResume load the list once the user returns logged in;
            // updateListState then replaces the login view.
            hasLoadedOnce = true
            return
        }
        resetAndLoad()
    }

    private fun resetAndLoad() {
        // Only the paging state is reset here; the old rows stay on screen until the new first
        // page replaces them.
        page = 1
        hasMore = true
        fetchData(isReset = true)
    }

    private fun loadMore() {
        // page is raised before the request so fetchData asks for the next page. The adapter is
        // also told to show its loading-more state.
        if (hasMore && !isLoading) {
            page++
            adapter.setLoadingMore(true)
            fetchData(isReset = false)
        }
    }

    private fun refreshData() {
        // 如果列表为空，重置加载；否则静默刷新
        if (adapter.items.isEmpty()) {
            resetAndLoad()
        } else {
            silentRefresh()
        }
    }

    private fun fetchData(isReset: Boolean) {
        if (isLoading) return
        isLoading = true

        // Only the very first load shows the full-screen spinner; later resets keep the current
        // list visible.
        if (isReset && !hasLoadedOnce) showState(State.LOADING)

        lifecycleScope.launch {
            var succeeded = false
            try {
                val resp = ApiRepository.getNotificationList(typeGroup.ifEmpty { null }, page, limit)
                // A null body or an unsuccessful response returns early. succeeded stays false, so
                // the finally block treats the call as failed.
                val listData = resp.data ?: run { return@launch }
                if (!resp.isSuccess) return@launch

                val rawItems = listData.list
                hasLoadedOnce = true

                // Uses pagination.total when present and otherwise the top-level total.
                val serverTotal = listData.pagination?.total ?: listData.total

                if (isReset) {
                    // This flag is true only when the server reports more rows than were received
                    // and the page was full. With total 40, a first page of 15 gives true; a reset
                    // returning 9 rows gives false.
                    val allLoaded = rawItems.size < serverTotal && rawItems.size >= limit
                    adapter.submitList(rawItems, hasMore = allLoaded)
                } else {
                    // Appends by rebuilding the whole list from the current rows plus the new page
                    // and submitting it with append false. Example: 30 rows shown and 10 arrive
                    // with total 40; 40 < 40 is false, so paging stops.
                    val combined = adapter.items.toMutableList()
                    combined.addAll(rawItems)
                    val totalLoaded = combined.size
                    val allLoaded = totalLoaded < serverTotal && rawItems.size >= limit
                    adapter.submitList(combined, append = false, hasMore = allLoaded)
                }

                // Same rule as the flag passed to the adapter, applied to adapter.items after
                // submission; loadMore reads it.
                hasMore = adapter.items.size < serverTotal && rawItems.size >= limit
                updateListState()
                succeeded = true
            } catch (_: Exception) {
                // 网络错误
            } finally {
                // On failure, a reset keeps the old rows and picks a state only if nothing has
                // loaded yet, which replaces the spinner. A failed append undoes page++ and clears
                // the loading-more state, so the next scroll retries the same page.
                if (!succeeded) {
                    if (isReset) {
                        if (!hasLoadedOnce) updateListState()
                    } else {
                        page--
                        adapter.setLoadingMore(false)
                    }
                }
                // Cleared and the pull spinner stopped whatever the outcome, including an early
                // return.
                isLoading = false
                binding.pullRefresh.setRefreshing(false)
            }
        }
    }

    /**
     * 静默刷新 - 不重置列表，只获取最新数据并合并到顶部
     */
    private fun silentRefresh() {
        // Shares isLoading with fetchData, so it is skipped while a page load runs.
        if (isLoading) return
        isLoading = true

        lifecycleScope.launch {
            try {
                // Always asks for page 1 and leaves page and hasMore unchanged.
                val resp = ApiRepository.getNotificationList(typeGroup.ifEmpty { null }, page = 1, limit = limit)
                val listData = resp.data ?: run { return@launch }
                if (!resp.isSuccess) return@launch

                val rawItems = listData.list
                hasLoadedOnce = true

                if (adapter.items.isEmpty()) {
                    adapter.submitList(rawItems)
                } else {
                    // A row is new if its id is not among the first limit rows shown. Example:
                    // rows 20 down to 6 are shown and page 1 returns 22 down to 8; ids 22 and 21
                    // go above the existing list.
                    val latestIds = adapter.items.take(limit).map { it.id }.toSet()
                    val newItems = rawItems.filter { it.id !in latestIds }
                    if (newItems.isNotEmpty()) {
                        val combined = newItems + adapter.items
                        adapter.submitList(combined, append = false)
                    }
                }
                // Reached only after a successful response; errors leave the list and state as
                // they were.
                updateListState()
            } catch (_: Exception) {
                // 网络错误
            } finally {
                isLoading = false
            }
        }
    }

    private fun showState(state: State) {
        // Exactly one of the four containers is made visible for each state.
        binding.layoutLogin.visibility = if (state == State.LOGIN) View.VISIBLE else View.GONE
        binding.layoutLoading.visibility = if (state == State.LOADING) View.VISIBLE else View.GONE
        binding.layoutEmpty.visibility = if (state == State.EMPTY) View.VISIBLE else View.GONE
        binding.pullRefresh.visibility = if (state == State.LIST) View.VISIBLE else View.GONE
    }

    private fun updateListState() {
        // Chooses between EMPTY and LIST from the adapter's itemCount.
        if (adapter.itemCount == 0) showState(State.EMPTY)
        else showState(State.LIST)
    }

    private enum class State { LOGIN, LOADING, EMPTY, LIST }

    // ============================================================
    //  Item click
    // ============================================================

    private fun onItemClick(item: NotificationItem) {
        // Request types open the accept/reject dialog, and status and system types are only marked
        // read. Any other type is treated as an article notification and needs a positive
        // articleId.
        when {
            item.type == "partner_apply" || item.type == "love_bind_request" -> {
                showApplyDialog(item)
            }
            item.type in setOf("partner_accepted", "partner_rejected",
                "partner_removed", "partner_love_break",
                "love_bind_accepted", "love_bind_rejected") -> {
                markReadById(item)
            }
            item.type in setOf("silence_alert", "invite_success",
                "vip_activated", "violation_notice",
                "platform_announce") -> {
                markReadById(item)
            }
            else -> {
                // A zero or negative id cannot be opened, so the item stays unread and a toast is
                // shown.
                if (item.articleId <= 0) {
                    showToast("无法跳转")
                    return
                }
                // The read request starts in a coroutine, and the article opens at once without
                // waiting for it.
                markReadByArticle(item)
                ArticleDetailActivity.start(this, item.articleId)
            }
        }
    }

    private fun markReadById(item: NotificationItem) {
        // Only items with isRead == 0 send a request; any other value returns without a call.
        if (item.isRead != 0) return
        lifecycleScope.launch {
            try {
                // The response is not checked. Once the call returns without throwing, the row is
                // marked read locally and MESSAGE_UNREAD_UPDATED is emitted.
                ApiRepository.markNotificationReadById(MarkReadByIdParams(item.id))
                adapter.updateItemReadStatus(item.id)
                EventBus.emit(EventId.MESSAGE_UNREAD_UPDATED)
            } catch (_: Exception) { /* 标记已读失败不影响页面跳转 */ }
        }
    }

    private fun markReadByArticle(item: NotificationItem) {
        if (item.isRead != 0) return
        lifecycleScope.launch {
            try {
                // Marks read by article id with the scope "all", while the local update still uses
                // the notification id.
                ApiRepository.markNotificationReadByArticle(
                    MarkReadParams(item.articleId, "all")
                )
                adapter.updateItemReadStatus(item.id)
                EventBus.emit(EventId.MESSAGE_UNREAD_UPDATED)
            } catch (_: Exception) { /* 标记已读失败不影响页面跳转 */ }
        }
    }

    // ============================================================
    //  Partner Apply Dialog (partner_apply / love_bind_request)
    // ============================================================

    private fun setupDialogs() {
        // Touch scale feedback for buttons
        val touchFeedback = View.OnTouchListener { v, event ->
            when (event.action) {
                android.view.MotionEvent.ACTION_DOWN -> {
                    v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(100).start()
                }
                android.view.MotionEvent.ACTION_UP,
                android.view.MotionEvent.ACTION_CANCEL -> {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                }
            }
            // Returning false leaves the event unconsumed, so the button's click listener still
            // fires after the scale feedback.
            false
        }
        binding.btnApplyReject.setOnTouchListener(touchFeedback)
        binding.btnApplyAccept.setOnTouchListener(touchFeedback)
        // Tapping the mask closes without acting. applyItem stays set, but the next
        // showApplyDialog overwrites it.
        binding.applyMask.setOnClickListener { hideApplyDialog() }
        binding.btnApplyReject.setOnClickListener {
            hideApplyDialog()
            // The delay is just past the 200 ms hide animation, so the request starts after the
            // overlay is gone.
            Handler(Looper.getMainLooper()).postDelayed({ handleReject() }, 220)
        }
        binding.btnApplyAccept.setOnClickListener {
            hideApplyDialog()
            Handler(Looper.getMainLooper()).postDelayed({ handleAccept() }, 220)
        }

        binding.btnDeleteCancel.setOnTouchListener(touchFeedback)
        binding.btnDeleteConfirm.setOnTouchListener(touchFeedback)
        binding.deleteMask.setOnClickListener { hideDeleteDialog() }
        binding.btnDeleteCancel.setOnClickListener { hideDeleteDialog() }
        binding.btnDeleteConfirm.setOnClickListener {
            hideDeleteDialog()
            Handler(Looper.getMainLooper()).postDelayed({ confirmDelete() }, 220)
        }
    }

    private fun showApplyDialog(item: NotificationItem) {
        // Stored for handleAccept or handleReject, which read it after the dialog has closed.
        applyItem = item

        // 动态设置标题
        val title = when (item.type) {
            "love_bind_request" -> "恋爱绑定申请"
            else -> "伙伴申请"
        }
        // Only love_bind_request gets its own title; every other type, including partner_apply,
        // uses the partner title.
        binding.tvApplyTitle.text = title
        binding.tvApplyMessage.text = item.message

        // Starting values are reset before animating, so reopening does not begin from the
        // previous end state.
        binding.applyDialogOverlay.visibility = View.VISIBLE
        binding.applyCard.alpha = 0f
        binding.applyCard.scaleX = 0.85f
        binding.applyCard.scaleY = 0.85f
        binding.applyMask.alpha = 0f
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.applyCard, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(binding.applyCard, "scaleX", 0.85f, 1f),
                ObjectAnimator.ofFloat(binding.applyCard, "scaleY", 0.85f, 1f),
                ObjectAnimator.ofFloat(binding.applyMask, "alpha", 0f, 1f)
            )
            duration = 280
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    private fun hideApplyDialog() {
        // Returns if the overlay is not shown. The overlay stays VISIBLE until the fade's
        // onAnimationEnd sets it to GONE.
        if (binding.applyDialogOverlay.visibility != View.VISIBLE) return
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.applyCard, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(binding.applyCard, "scaleX", 1f, 0.85f),
                ObjectAnimator.ofFloat(binding.applyCard, "scaleY", 1f, 0.85f),
                ObjectAnimator.ofFloat(binding.applyMask, "alpha", 1f, 0f)
            )
            duration = 200
            interpolator = AccelerateInterpolator()
            start()
            // applyItem is kept for the accept or reject posted 220 ms later (after this 200 ms
            // fade-out); handleAccept and handleReject clear it when they finish.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.applyDialogOverlay.visibility = View.GONE
                }
            })
        }
    }

    private fun handleAccept() {
        // Returns if no item is pending or another decision is running. The item is captured
        // before launching, so clearing applyItem later does not affect this request.
        val item = applyItem ?: return
        if (isHandling) return
        isHandling = true
        lifecycleScope.launch {
            try {
                // Love-bind requests go to acceptLoveBind and all other apply types to
                // handlePartnerAccept; both send the sender's fromUserId.
                val isLove = item.type == "love_bind_request"
                val resp = if (isLove) {
                    ApiRepository.acceptLoveBind(LoveBindActionParams(item.fromUserId))
                } else {
                    ApiRepository.handlePartnerAccept(PartnerActionParams(item.fromUserId))
                }
                // On success the row is marked read, removed locally and the empty state shown if
                // it was the last row. On failure the server message is shown, with a fixed
                // fallback.
                if (resp.isSuccess) {
                    markReadById(item)
                    adapter.removeItem(item.id)
                    updateListState()
                    showToast(if (isLove) "已同意恋爱绑定" else "已同意伙伴申请")
                } else {
                    showToast(resp.msg ?: "操作失败")
                }
            } catch (e: Exception) {
                showToast("操作失败")
            } finally { isHandling = false; applyItem = null }
        }
    }

    private fun handleReject() {
        // Mirrors handleAccept, using the reject calls and reject toasts.
        val item = applyItem ?: return
        if (isHandling) return
        isHandling = true
        lifecycleScope.launch {
            try {
                val isLove = item.type == "love_bind_request"
                val resp = if (isLove) {
                    ApiRepository.rejectLoveBind(LoveBindActionParams(item.fromUserId))
                } else {
                    ApiRepository.handlePartnerReject(PartnerActionParams(item.fromUserId))
                }
                // The row is removed only after the server confirms; a failed or thrown call keeps
                // it and clears applyItem.
                if (resp.isSuccess) {
                    markReadById(item)
                    adapter.removeItem(item.id)
                    updateListState()
                    showToast(if (isLove) "已拒绝恋爱绑定" else "已拒绝申请")
                } else {
                    showToast(resp.msg ?: "操作失败")
                }
            } catch (e: Exception) {
                showToast("操作失败")
            } finally { isHandling = false; applyItem = null }
        }
    }

    // ============================================================
    //  Delete Dialog
    // ============================================================

    private fun showDeleteDialog(item: NotificationItem) {
        // Any item can be deleted whatever its type; the target is held until confirmDelete or the
        // next long-press replaces it.
        deleteTargetItem = item
        binding.deleteDialogOverlay.visibility = View.VISIBLE
        binding.deleteCard.alpha = 0f
        binding.deleteCard.scaleX = 0.85f
        binding.deleteCard.scaleY = 0.85f
        binding.deleteMask.alpha = 0f
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.deleteCard, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(binding.deleteCard, "scaleX", 0.85f, 1f),
                ObjectAnimator.ofFloat(binding.deleteCard, "scaleY", 0.85f, 1f),
                ObjectAnimator.ofFloat(binding.deleteMask, "alpha", 0f, 1f)
            )
            duration = 280
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    private fun hideDeleteDialog() {
        // This has the same guard as the apply dialog, and deleteTargetItem is likewise kept for
        // the delete posted after the fade-out; confirmDelete clears it.
        if (binding.deleteDialogOverlay.visibility != View.VISIBLE) return
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.deleteCard, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(binding.deleteCard, "scaleX", 1f, 0.85f),
                ObjectAnimator.ofFloat(binding.deleteCard, "scaleY", 1f, 0.85f),
                ObjectAnimator.ofFloat(binding.deleteMask, "alpha", 1f, 0f)
            )
            duration = 200
            interpolator = AccelerateInterpolator()
            start()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.deleteDialogOverlay.visibility = View.GONE
                }
            })
        }
    }

    private fun confirmDelete() {
        // Captured before launching; isDeleting stops repeated confirms from sending two deletes.
        val item = deleteTargetItem ?: return
        if (isDeleting) return
        isDeleting = true
        lifecycleScope.launch {
            try {
                val resp = ApiRepository.deleteNotification(DeleteNotifParams(item.id))
                if (resp.isSuccess) {
                    // Removed only after the server confirms; a failure keeps the row.
                    adapter.removeItem(item.id)
                    showToast("已删除")
                    updateListState()
                } else {
                    showToast("删除失败")
                }
            } catch (e: Exception) {
                showToast("网络错误")
            } finally { isDeleting = false; deleteTargetItem = null }
        }
    }
}
