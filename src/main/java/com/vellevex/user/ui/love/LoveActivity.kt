/*
 * Shows a paged list of "love" articles under a header with two avatars, one for the current user
 * and one for the partner, plus an overlay for binding a partner. onCreate has to inflate the
 * binding first, because every setup method and loader reads it. The current user comes from local
 * storage and fills the header at once. The partner and the first list page come from
 * ApiRepository in separate coroutines. Scrolling near the end calls loadMore, which moves page
 * forward and calls loadList to append. The fields isLoading, page and hasMore stop overlapping
 * requests. The app-bar flags set by the offset listener are read later by the refresh layout's
 * lambdas.
 */
package com.vellevex.user.ui.love

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.ArticleItem
import com.vellevex.user.data.model.LoveBindParams
import com.vellevex.user.data.model.LoveItem
import com.vellevex.user.data.model.UserInfo
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityLoveBinding
import com.vellevex.user.ui.article.ArticleDetailActivity
import com.vellevex.user.ui.common.BaseActivity
import com.vellevex.user.ui.fundiary.FunArticleAdapter
import com.vellevex.user.ui.fundiary.FunEditActivity
import com.bumptech.glide.Glide
import com.google.gson.Gson
import kotlinx.coroutines.launch

/**
 * 我❤们列表页 Activity
 * 支持绑定恋人、双人头像栏
 */
class LoveActivity : BaseActivity() {

    override val pageName = "LovePage"
    /**
     * Read only in loadUserInfo, and created on first use.
     */
    private val storage: StorageManager by lazy { StorageManager.getInstance() }
    private val gson = Gson()

    /**
     * Assigned first in onCreate. All later setup calls and coroutine callbacks dereference it, so
     * none of them may run before inflation.
     */
    lateinit var binding: ActivityLoveBinding
    private var adapter: FunArticleAdapter? = null

    // ==================== 用户信息 ====================
    private var currentUserName = "我"
    /**
     * An empty string means no avatar, and the header then shows the text placeholder.
     */
    private var currentUserAvatar = ""
    /**
     * Set from the partner response, using partnerId when it is non-zero and the record id
     * otherwise.
     */
    private var partnerId = 0
    private var partnerName = ""
    private var partnerAvatar = ""
    /**
     * Picks which header branch is drawn. It also decides whether tapping the partner avatar opens
     * the bind overlay.
     */
    private var hasPartner = false

    // ==================== 列表状态 ====================
    private var page = 1
    /**
     * The page size sent with each request. It is also the limit below which a page counts as
     * possibly the last one.
     */
    private val limit = 15
    /**
     * Set to true before a list request is launched and cleared in its finally block. It blocks
     * refresh, loadMore and scroll-triggered loads while a request is running.
     */
    private var isLoading = false
    private var hasMore = true

    /**
     * Kept up to date by the AppBarLayout offset listener. The refresh layout's lambdas read these
     * flags at the moment it asks.
     */
    private var appBarFullyExpanded = true
    private var appBarFullyCollapsed = false

    // ==================== 绑定相关 ====================
    var isBinding = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoveBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The header is first drawn by loadUserInfo while hasPartner is still false, so the
        // partner slot shows the bind prompt until loadPartnerInfo finishes. The partner and list
        // requests run at the same time, with no fixed order.
        setupImmersiveStatusBar()
        setupHeaderBindings()
        setupTabLayout()
        setupRecyclerView()
        setupRefreshLayout()
        setupAppBarOffsetListener()
        setupFloatingButtons()
        setupBindDialog()
        loadUserInfo()     // 加载我的信息
        loadPartnerInfo()  // 加载恋人信息
        loadList()
    }

    // ==================== 沉浸式白天模式状态栏 ====================

    private fun setupImmersiveStatusBar() {
        // With transparent bars and the layout flags below, content draws behind the status and
        // navigation bars. The viewStatusBar spacer and the inset listener then push the content
        // back in.
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        )
        // On R and newer the insets controller asks for dark status-bar icons. From M to Q the
        // LIGHT_STATUS_BAR flag is added. Below M neither is set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            WindowInsetsControllerCompat(window, window.decorView)
                .isAppearanceLightStatusBars = true
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        val statusBarHeight = getStatusBarHeight()
        val lp = binding.headerContainer.viewStatusBar.layoutParams
        lp.height = statusBarHeight
        binding.headerContainer.viewStatusBar.layoutParams = lp
        // 20dp in pixels. At density 3 this is 60px, so with a 48px navigation-bar inset both
        // buttons get a bottom margin of 108px.
        val marginPadding = (20 * resources.displayMetrics.density).toInt()
        // The insets are returned without being consumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val bottomMargin = marginPadding + navInsets.bottom
            (binding.btnBack.layoutParams as FrameLayout.LayoutParams).bottomMargin = bottomMargin
            (binding.btnCreate.layoutParams as FrameLayout.LayoutParams).bottomMargin = bottomMargin
            insets
        }
    }

    private fun setupAppBarOffsetListener() {
        binding.appBarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val totalScroll = appBarLayout.totalScrollRange
            // Example: with a scroll range of 300, an offset of -300 gives 1.0 and the pink status
            // bar, while -150 gives 0.5 and stays transparent.
            val fraction = Math.abs(verticalOffset).toFloat() / totalScroll
            if (fraction >= 1f) {
                window.statusBarColor = Color.parseColor("#ffe6ee")
            } else {
                window.statusBarColor = Color.TRANSPARENT
            }
            // The offset is 0 when the bar is fully expanded and reaches -totalScrollRange when it
            // is fully collapsed.
            appBarFullyExpanded = verticalOffset == 0
            appBarFullyCollapsed = Math.abs(verticalOffset) >= totalScroll
        }
    }

    // ==================== UI 初始化 ====================

    private fun setupTabLayout() {
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("我❤们"))
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = layoutManager

        adapter = FunArticleAdapter(
            type = "love",
            onLoadMore = { },
            onItemClick = { article ->
                val articleId = if ((article.articleId ?: 0) != 0) article.articleId!! else article.id
                ArticleDetailActivity.start(this, articleId)
            }
        )
        binding.recyclerView.adapter = adapter

        // 列表项间距
        val spacing = (10 * resources.displayMetrics.density).toInt()
        // Adds 10dp below every item, the last one included.
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = spacing
            }
        })

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls (dy > 0) can trigger paging, and only when no load is
                // running and more pages are expected.
                if (dy <= 0 || isLoading || !hasMore) return
                val totalItemCount = layoutManager.itemCount
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                // Loads early when the last visible item is within three of the end. With 15
                // items, a last visible position of 12 meets 12 >= 12 and loads the next page.
                if (totalItemCount > 0 && lastVisible >= totalItemCount - 3) {
                    loadMore()
                }
            }
        })
    }

    private fun setupRefreshLayout() {
        // These lambdas are evaluated on each call, so they always use the latest app-bar flags.
        binding.refreshLayout.canParentConsumeUp = { !appBarFullyCollapsed }
        binding.refreshLayout.canParentConsumeDown = { !appBarFullyExpanded }

        binding.refreshLayout.setOnRefreshListener {
            // A pull during a running load is cancelled at once. loadList would return early and
            // leave the spinner showing.
            if (isLoading) {
                binding.refreshLayout.setRefreshing(false)
                return@setOnRefreshListener
            }
            loadList(refresh = true)
        }
    }

    private fun setupHeaderBindings() {
        val hc = binding.headerContainer
        // 未绑定时点击恋人头像弹出绑定框
        hc.avatarPartner.setOnClickListener {
            // Once a partner is bound, tapping the avatar does nothing.
            if (!hasPartner) {
                showBindDialog()
            }
        }
    }

    private fun setupFloatingButtons() {
        binding.btnBack.setOnClickListener { finish() }
        binding.btnCreate.setOnClickListener {
            val intent = Intent(this, FunEditActivity::class.java)
            // Opens the editor with type "love", the same value this screen uses for its adapter
            // and category.
            intent.putExtra("type", "love")
            startActivity(intent)
        }

        // 触摸反馈（scale 0.92 → 1.0）
        val touchListener = View.OnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(100).start()
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
            }
            // Returns false so the event still reaches the click listeners; the scale animation is
            // only visual.
            false
        }
        binding.btnBack.setOnTouchListener(touchListener)
        binding.btnCreate.setOnTouchListener(touchListener)
    }

    // ==================== 用户信息加载 ====================

    private fun loadUserInfo() {
        try {
            // Stored as a JSON string. If parsing fails, the exception is swallowed and the
            // defaults "我" and an empty avatar stay in place.
            val userInfoStr = storage.userInfo
            if (!userInfoStr.isNullOrEmpty()) {
                val user = gson.fromJson(userInfoStr, UserInfo::class.java)
                // Falls back from name to nickname to "我". For example, an empty name with
                // nickname "Ann" gives "Ann".
                currentUserName = user.name.ifEmpty { user.nickname.ifEmpty { "我" } }
                currentUserAvatar = user.avatar ?: ""
            }
        } catch (e: Exception) { /* 忽略 */ }
        // Runs whether or not parsing succeeded, so the header is always drawn at least once.
        updateHeaderUI()
    }

    internal fun loadPartnerInfo() {
        lifecycleScope.launch {
            try {
                val res = ApiRepository.getLovePartner()
                val data = res.data
                // Only code 200 with non-null data counts as bound. Other outcomes leave the old
                // name and avatar fields untouched, but the header ignores them while hasPartner
                // is false.
                if (res.code == 200 && data != null) {
                    partnerId = if (data.partnerId != 0) data.partnerId else data.id
                    partnerName = data.name.ifEmpty { data.nickname.ifEmpty { "恋人" } }
                    partnerAvatar = data.avatar ?: ""
                    hasPartner = true
                } else {
                    hasPartner = false
                }
            } catch (e: Exception) {
                Logger.error("加载恋人信息失败: ${e.message}")
                hasPartner = false
            }
            // Runs after success, a non-200 reply or an exception, so the header always matches
            // hasPartner.
            updateHeaderUI()
        }
    }

    /**
     * Redraws the whole header from the fields. It is called both after the local user load and
     * after each partner load.
     */
    private fun updateHeaderUI() {
        val hc = binding.headerContainer
        hc.tvNameMe.text = truncateName(currentUserName)
        if (currentUserAvatar.isNotEmpty()) {
            hc.ivAvatarMe.visibility = View.VISIBLE
            hc.tvAvatarMePlaceholder.visibility = View.GONE
            Glide.with(this).load(currentUserAvatar).circleCrop().into(hc.ivAvatarMe)
        } else {
            hc.ivAvatarMe.visibility = View.GONE
            hc.tvAvatarMePlaceholder.visibility = View.VISIBLE
        }

        if (hasPartner) {
            hc.tvNamePartner.text = truncateName(partnerName)
            // A bound partner's name is gray, while the unbound prompt below uses pink.
            hc.tvNamePartner.setTextColor(Color.parseColor("#666666"))
            if (partnerAvatar.isNotEmpty()) {
                hc.ivAvatarPartner.visibility = View.VISIBLE
                hc.tvAvatarPartnerPlaceholder.visibility = View.GONE
                Glide.with(this).load(partnerAvatar).circleCrop().into(hc.ivAvatarPartner)
            } else {
                hc.ivAvatarPartner.visibility = View.GONE
                hc.tvAvatarPartnerPlaceholder.visibility = View.VISIBLE
                hc.tvAvatarPartnerPlaceholder.text = "👤"
                hc.tvAvatarPartnerPlaceholder.setTextColor(Color.parseColor("#666666"))
            }
        } else {
            hc.tvNamePartner.text = "绑定恋人"
            hc.tvNamePartner.setTextColor(Color.parseColor("#e91e63"))
            hc.ivAvatarPartner.visibility = View.GONE
            hc.tvAvatarPartnerPlaceholder.visibility = View.VISIBLE
            hc.tvAvatarPartnerPlaceholder.text = "+"
            hc.tvAvatarPartnerPlaceholder.setTextColor(Color.parseColor("#e91e63"))
        }
    }

    /**
     * Keeps at most maxLen characters and adds "...". For example, "ABCDEFG" becomes "ABCDE...",
     * and a five-character name is returned unchanged.
     */
    private fun truncateName(name: String, maxLen: Int = 5): String {
        if (name.isEmpty()) return ""
        return if (name.length > maxLen) name.substring(0, maxLen) + "..." else name
    }

    // ==================== 数据加载 ====================

    @Suppress("UNCHECKED_CAST")
    private fun loadList(refresh: Boolean = false) {
        // Ignores a call while a load is running. A refresh in that case is already cancelled by
        // the refresh listener.
        if (isLoading) return
        // A refresh starts again from page 1 and assumes more pages exist.
        if (refresh) {
            page = 1
            hasMore = true
        }
        isLoading = true

        // The full-screen loader appears only when the adapter is empty on the first page. A
        // refresh of an existing list shows just the pull spinner.
        val showLoading = (refresh || page == 1) && (adapter?.itemCount ?: 0) == 0
        if (showLoading) {
            binding.loadingView.visibility = View.VISIBLE
            binding.emptyView.visibility = View.GONE
        }

        lifecycleScope.launch {
            try {
                // Both filter arguments are null, so the request carries only page and limit.
                val res = ApiRepository.getLoveList(page, limit, null, null)
                val data = res.data

                val list: List<ArticleItem> = data?.list?.map { it.toArticleItem() } ?: emptyList()
                // Prefers pagination.total, then data.total, then 0.
                val total = data?.pagination?.total ?: data?.total ?: 0

                // A refresh replaces the list. Any other load appends to a copy of the adapter's
                // current list.
                if (refresh) {
                    // 刷新时覆盖，加载更多时累加
                    adapter?.submitList(list)
                } else {
                    val currentList = adapter?.currentList?.toMutableList() ?: mutableListOf()
                    currentList.addAll(list)
                    adapter?.submitList(currentList)
                }

                // A full page means more data is assumed. A short page compares the item count
                // with total. For example, 7 items with itemCount 37 and total 37 gives false. A
                // total of 0 always ends paging after a short page.
                hasMore = if (list.size < limit) {
                    (adapter?.itemCount ?: 0) < total
                } else {
                    true
                }

                // 隐藏加载状态
                binding.loadingView.visibility = View.GONE
                // The empty state is only judged on a refresh or on page 1. A short later page
                // never shows it.
                val isEmpty = list.isEmpty() && (refresh || page == 1)
                if (refresh || page == 1) {
                    binding.emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
                    // 仅空数据时允许下拉回弹
                    binding.refreshLayout.pullDownBounceEnabled = isEmpty
                }

                binding.refreshLayout.setRefreshing(false)

                Logger.info("[Love] 加载完成: count=${list.size} total=$total")
            } catch (e: Exception) {
                Logger.error("[Love] 加载失败: ${e.message}")
                // Steps page back after a failed loadMore, so the same page is requested again on
                // the next scroll.
                if (!refresh && page > 1) page--
                binding.loadingView.visibility = View.GONE
                binding.refreshLayout.setRefreshing(false)
            } finally {
                // Runs on success and on failure, so a thrown request cannot leave loading locked.
                isLoading = false
            }
        }
    }

    /**
     * The page number is only advanced here. A failed load steps the page back, so the next
     * scroll asks for the same page again.
     */
    private fun loadMore() {
        if (!hasMore || isLoading) return
        page++
        loadList()
    }

    // ==================== 类型转换 ====================

    private fun LoveItem.toArticleItem(): ArticleItem {
        // The item id fills both id and articleId, and userId fills both userId and creatorId. The
        // category is always "love".
        return ArticleItem(
            id = this.id,
            articleId = this.id,
            userId = this.userId,
            creatorId = this.userId,
            title = this.title,
            category = "love",
            contentSummary = this.contentSummary,
            thumbnailUrl = this.thumbnailUrl,
            creatorNickname = this.creatorNickname,
            creatorAvatar = this.creatorAvatar,
            creatorUid = this.creatorUid,
            createTime = this.createTime,
            updateTime = this.updateTime,
            fragmentCount = this.fragmentCount,
            firstFragmentId = this.firstFragmentId,
            mood = this.mood,
            weather = this.weather,
            nextMood = this.nextMood
        )
    }

    // ==================== 绑定恋人弹窗 ====================

    private fun setupBindDialog() {
        // 按钮缩放触摸反馈
        val touchListener = View.OnTouchListener { v, event ->
            when (event.action) {
                // The same 0.92 press scale used by the floating buttons, applied to the overlay
                // buttons.
                MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(100).start()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
            }
            false
        }
        binding.btnBindCancel.setOnTouchListener(touchListener)
        binding.btnBindConfirm.setOnTouchListener(touchListener)

        // 蒙层点击关闭
        binding.bindMask.setOnClickListener { hideBindDialog() }

        // 取消按钮
        binding.btnBindCancel.setOnClickListener { hideBindDialog() }

        // 确认按钮
        binding.btnBindConfirm.setOnClickListener { confirmBind() }
    }

    /**
     * Clears earlier input each time the overlay opens.
     */
    private fun showBindDialog() {
        binding.etBindInput.text?.clear()
        binding.bindOverlay.visibility = View.VISIBLE
        // 入场动画
        binding.bindCard.alpha = 0f
        binding.bindCard.scaleX = 0.85f
        binding.bindCard.scaleY = 0.85f
        // The mask fades only to 0.4 alpha, which leaves the list partly visible.
        binding.bindMask.alpha = 0f

        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(binding.bindCard, "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(binding.bindCard, "scaleX", 0.85f, 1f),
            ObjectAnimator.ofFloat(binding.bindCard, "scaleY", 0.85f, 1f),
            ObjectAnimator.ofFloat(binding.bindMask, "alpha", 0f, 0.4f)
        )
        set.duration = 280
        set.interpolator = android.view.animation.DecelerateInterpolator()
        set.start()
    }

    internal fun hideBindDialog() {
        // Does nothing unless the overlay is showing. This stops a repeated tap on the mask or
        // cancel button from replaying the exit animation.
        if (binding.bindOverlay.visibility != View.VISIBLE) return

        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(binding.bindCard, "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(binding.bindCard, "scaleX", 1f, 0.85f),
            ObjectAnimator.ofFloat(binding.bindCard, "scaleY", 1f, 0.85f),
            ObjectAnimator.ofFloat(binding.bindMask, "alpha", 0.4f, 0f)
        )
        set.duration = 200
        set.interpolator = android.view.animation.AccelerateInterpolator()
        set.start()

        // The overlay is hidden 210ms later, just after the 200ms animation ends. The card keeps
        // alpha 0 and scale 0.85 until showBindDialog resets them.
        binding.bindOverlay.postDelayed({
            binding.bindOverlay.visibility = View.GONE
        }, 210)
    }

    private fun confirmBind() {
        // Blocks a second submit while a bind request is running. The flag is cleared in the
        // finally block.
        if (isBinding) return

        val value = binding.etBindInput.text?.toString()?.trim() ?: ""
        if (value.isEmpty()) {
            android.widget.Toast.makeText(this, "请输入对方手机号或UID", android.widget.Toast.LENGTH_SHORT).show()
            return
        }

        // An 11-digit number starting with 1 is sent as a phone, anything else as a UID.
        val isPhone = value.matches(Regex("^1\\d{10}$"))

        isBinding = true
        binding.btnBindConfirm.text = "发送中..."

        lifecycleScope.launch {
            try {
                // A UID that is not numeric becomes null through toIntOrNull. For example, "abc"
                // is sent as uid = null.
                val result = ApiRepository.bindLove(if (isPhone) LoveBindParams(phone = value) else LoveBindParams(uid = value.toIntOrNull()))
                // Shows the server's msg when there is one, otherwise a default "request sent"
                // text.
                android.widget.Toast.makeText(
                    this@LoveActivity,
                    result.msg ?: "绑定请求已发送",
                    android.widget.Toast.LENGTH_LONG
                ).show()

                hideBindDialog()

                // The partner info is reloaded once after 5 seconds in case the other side has
                // confirmed by then.
                window.decorView.postDelayed({ loadPartnerInfo() }, 5000)
            } catch (e: Exception) {
                // Turns the exception message into user-facing text by matching substrings. Any
                // message that matches none of them falls to the generic retry text.
                val errorMsg = when {
                    e.message?.contains("未找到", ignoreCase = true) == true ->
                        "未找到该用户"
                    e.message?.contains("已经是", ignoreCase = true) == true ->
                        "你们已经是恋人了"
                    e.message?.contains("不能邀请自己", ignoreCase = true) == true ->
                        "不能邀请自己"
                    else -> "绑定失败，请重试"
                }
                android.widget.Toast.makeText(this@LoveActivity, errorMsg, android.widget.Toast.LENGTH_SHORT).show()
            } finally {
                // Runs after success or failure, so the confirm button always gets its label back
                // and accepts input again.
                isBinding = false
                binding.btnBindConfirm.text = "确认绑定"
            }
        }
    }
}
