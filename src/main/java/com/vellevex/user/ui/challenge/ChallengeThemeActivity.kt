/*
 * Shows a paged list of entries under one challenge theme. Entries are fetched 15 at a time from
 * ApiRepository and drawn by an inner ListAdapter using the item_fun_challenge card. onCreate
 * binds the views, applies insets, runs the creator check, builds the list and wires the buttons
 * before the first fetch, because each later step reads views bound in initViews. fetchData owns
 * the paging state (page, hasMore, isLoading), which the scroll listener, pull-to-refresh and a
 * successful delete all feed into. Long-pressing an owned card opens an overlay that is part of
 * the layout, and confirmDelete sends that entry's first fragment id to the delete endpoint, then
 * reloads from page one on success.
 */
package com.vellevex.user.ui.challenge

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.R
import com.vellevex.user.common.utils.DateUtil
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.common.widget.PullRefreshLayout
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.ApproveFragmentParams
import com.vellevex.user.data.model.ChallengeItem
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.common.BaseActivity
import com.vellevex.user.ui.fundiary.FunEditActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.launch

/**
 * ═══════════════════════════════════════════════════════════════
 * 主题列表页（ChallengeThemePage）
 * ═══════════════════════════════════════════════════════════════
 *
 * 某个挑战主题下的所有情节列表。
 * 复用 item_fun_challenge 卡片样式（创作者头像 + 标题 + 日期 + 摘要），
 *
 * 交互：
 * - 点击卡片 → ArticleDetailPage 查看完整内容
 * - 返回按钮 → 关闭当前页
 * - 底部"＋"按钮（仅创建者可见）→ 跳转 FunEditPage 创作
 * - 长按自己的卡片 → 删除确认层（放入回收站）
 */
class ChallengeThemeActivity : BaseActivity() {

    /**
     * Page name reported through the BaseActivity override.
     */
    override val pageName = "ChallengeThemePage"

    /**
     * Comes from a string extra, so a missing or non-numeric value becomes 0 and that 0 is sent to
     * the list request.
     */
    private var challengeId: Int = 0
    private var challengeTitle: String = "主题列表"
    /**
     * Read as an int extra; 0 means no creator was passed, which checkIsCreator treats as a match.
     */
    private var creatorId: Int = 0
    private var isCreator: Boolean = false

    private lateinit var refreshLayout: PullRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var tvTitle: TextView
    private lateinit var btnBack: View
    private lateinit var btnAdd: View

    // 删除确认层
    private lateinit var deleteOverlay: View
    private lateinit var btnCancel: TextView
    private lateinit var btnDelete: TextView
    /**
     * The card picked by a long press. It is cleared only when the hide animation ends, so it
     * stays set for about 200 ms after the overlay starts fading.
     */
    private var pendingDeleteItem: ChallengeItem? = null
    /**
     * Set while a delete request is in flight. It blocks a second confirm and keeps
     * hideDeleteDialog from closing the overlay mid-request.
     */
    private var deleteProcessing = false

    /**
     * Nullable until setupRecyclerView runs. Before then, fetchData's submitList calls are skipped
     * through the safe calls.
     */
    private var adapter: ChallengeThemeAdapter? = null
    /**
     * One-based page number of the last page requested. loadMore raises it before fetching, and a
     * failed fetch winds it back.
     */
    private var page = 1
    private val limit = 15
    /**
     * Cleared once a short page shows the server total is reached; loadInitialData sets it again.
     */
    private var hasMore = true
    /**
     * Set from the start of fetchData until its finally block, so the scroll listener and loadMore
     * cannot start overlapping requests.
     */
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_theme)

        challengeId = intent.getStringExtra("challenge_id")?.toIntOrNull() ?: 0
        challengeTitle = intent.getStringExtra("challenge_title") ?: "主题列表"
        creatorId = intent.getIntExtra("creator_id", 0)

        // Must run first, because setupImmersive, checkIsCreator and setupButtons all touch the
        // views bound here.
        initViews()
        setupImmersive()
        checkIsCreator()
        setupRecyclerView()
        setupButtons()
        // Runs after setupRecyclerView so the first page has an adapter to land in.
        loadInitialData()
    }

    private fun initViews() {
        tvTitle = findViewById(R.id.tvTitle)
        tvTitle.text = challengeTitle
        refreshLayout = findViewById(R.id.refreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        tvEmpty = findViewById(R.id.tvEmpty)
        btnBack = findViewById(R.id.btnBack)
        btnAdd = findViewById(R.id.btnAdd)
        deleteOverlay = findViewById(R.id.deleteOverlay)
        btnCancel = findViewById(R.id.btnCancel)
        btnDelete = findViewById(R.id.btnDelete)
    }

    private fun setupImmersive() {
        val statusBarSpacer = findViewById<View>(R.id.statusBarSpacer)
        val decorView = window.decorView
        // Transparent bars plus the LAYOUT_FULLSCREEN and LAYOUT_HIDE_NAVIGATION flags let content
        // draw behind both bars. The spacer and the inset listener below then push content back
        // clear of them.
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        )

        // Reads the platform's status bar height dimen by name. If it cannot be found, the spacer
        // gets height 0.
        val statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (statusBarHeightId > 0) resources.getDimensionPixelSize(statusBarHeightId) else 0
        statusBarSpacer.layoutParams.height = statusBarHeight

        // 底部按钮上移 20dp，避免贴着边缘
        val extraPadding = (20 * resources.displayMetrics.density).toInt()
        // Insets are read from the navigation bar each time they are applied. For example, at
        // density 3 with a 63 px nav bar, both buttons get a bottom margin of 60 + 63 = 123 px.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { _, insets ->
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val bottomMargin = extraPadding + navInsets.bottom
            (btnBack.layoutParams as FrameLayout.LayoutParams).bottomMargin = bottomMargin
            (btnAdd.layoutParams as FrameLayout.LayoutParams).bottomMargin = bottomMargin
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    /**
     * 检查当前用户是否是这个主题的创建者
     * 仅创建者可见"+"按钮
     */
    private fun checkIsCreator() {
        val userManager = StorageManager.getInstance()
        val currentUserId = userManager.getCurrentUserId()
        // Compares as strings, since getCurrentUserId is compared against creatorId.toString(). A
        // creatorId of 0 makes isCreator true whatever the current user is.
        isCreator = (creatorId == 0 || currentUserId == creatorId.toString())

        // 仅创建者显示"+"按钮
        btnAdd.visibility = if (isCreator) View.VISIBLE else View.GONE
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager

        // Long press is filtered through isOwnerOfItem, so the adapter fires the callback for
        // every card but only owned ones open the delete overlay.
        adapter = ChallengeThemeAdapter(
            onItemClick = { item -> navigateToDetail(item) },
            onItemLongClick = { item -> if (isOwnerOfItem(item)) { showDeleteDialog(item) } }
        )
        recyclerView.adapter = adapter

        // Pull-to-refresh restarts paging from page 1 and replaces the whole list.
        refreshLayout.setOnRefreshListener { loadInitialData() }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger paging, and only when no fetch is running and
                // more rows may exist.
                if (dy <= 0 || isLoading || !hasMore) return
                val lm = rv.layoutManager as LinearLayoutManager
                val lastVisible = lm.findLastVisibleItemPosition()
                // Prefetches when the last visible row is within three of the end. With 15 rows,
                // position 12 or later triggers loadMore.
                if (lastVisible >= lm.itemCount - 3) {
                    loadMore()
                }
            }
        })
    }

    private fun setupButtons() {
        btnBack.setOnClickListener {
            finish()
        }

        btnAdd.setOnClickListener {
            goToCreate()
        }

        btnCancel.setOnClickListener {
            hideDeleteDialog()
        }

        btnDelete.setOnClickListener {
            confirmDelete()
        }

        deleteOverlay.setOnClickListener {
            if (pendingDeleteItem != null) {
                hideDeleteDialog()
            }
        }

        setupButtonTouchFeedback(btnCancel)
        setupButtonTouchFeedback(btnDelete)
    }

    /**
     * 按钮触摸反馈：按下缩小，抬起恢复
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupButtonTouchFeedback(view: View) {
        // Scales the button to 92% while pressed and restores it on release or cancel.
        view.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(150).start()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(150).start()
                }
            }
            // Returning false leaves the event unconsumed, so the click listeners set in
            // setupButtons still fire.
            false
        }
    }

    private fun isOwnerOfItem(item: ChallengeItem): Boolean {
        val userManager = StorageManager.getInstance()
        val currentUserId = userManager.getCurrentUserId()
        // An entry with a userId of 0 or below counts as owned by anyone. Otherwise the ids must
        // match as strings.
        return item.userId <= 0 || currentUserId == item.userId.toString()
    }

    private fun loadInitialData() {
        // Resets paging before the fetch, so a pull-to-refresh after the end was reached can page
        // again.
        page = 1
        hasMore = true
        fetchData(reset = true)
    }

    private fun loadMore() {
        // Checked again here because onScrolled can fire repeatedly before the launched fetch sets
        // isLoading.
        if (!hasMore || isLoading) return
        page++
        fetchData(reset = false)
    }

    /**
     * 主题列表接口
     */
    private fun fetchData(reset: Boolean) {
        // Set before launching so the flag is already up when the next scroll event arrives.
        isLoading = true
        lifecycleScope.launch {
            try {
                val response = ApiRepository
                    .getChallengeListWithTheme(challengeId, page, limit)

                val paginatedData = response.data
                val list = paginatedData?.list ?: emptyList()
                // Prefers the nested pagination total and falls back to a top-level total, then to
                // 0. With 0, any short page ends paging.
                val total = paginatedData?.pagination?.total ?: paginatedData?.total ?: 0

                // The submitted list is read-only, so a new list is built with the page appended.
                val shown = if (reset) list else (adapter?.currentList ?: emptyList()) + list
                // On reset the server page replaces the list. Otherwise it is appended after the
                // rows already shown.
                adapter?.submitList(shown)

                // A full page always leaves paging open. If the server then returns an empty page,
                // shown.size < total decides. For example, with 10 rows on page 3 and a total of
                // 40, 40 < 40 is false and paging stops.
                hasMore = if (list.size < limit) {
                    // The submitted list is counted, since the adapter's count lags until its
                    // diff ends.
                    shown.size < total
                } else {
                    true
                }

                // The empty hint reads the same count.
                tvEmpty.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                // On a failed reset the page is rebuilt from the kept rows. For example, 32 rows
                // give (32 + 14) / 15 = 3.
                Logger.error("[ChallengeTheme] 加载失败: ${e.message}")
                // Undoes the page++ from loadMore so the same page is requested again on the next
                // scroll. A failed reset keeps the old list, so page is set to the pages it holds.
                if (reset) page = ((adapter?.itemCount ?: 0) + limit - 1) / limit else page--
            } finally {
                isLoading = false
                // Runs on both success and failure, so the pull spinner never stays stuck.
                refreshLayout.setRefreshing(false)
            }
        }
    }

    // ═══════════════════════════════════════════════════════════
    // 导航
    // ═══════════════════════════════════════════════════════════

    private fun navigateToDetail(item: ChallengeItem) {
        // Uses the article id when it is positive, else the entry id. This is the same key choice
        // DIFF uses to match rows.
        val targetId = if (item.articleId > 0) item.articleId else item.id
        try {
            // The detail screen is loaded by class name at run time. If it cannot be found, the
            // catch shows a toast instead of crashing.
            val intent = Intent(this, Class.forName("com.vellevex.user.ui.article.ArticleDetailActivity"))
            intent.putExtra("article_id", targetId)
            intent.putExtra("fun_type", "challenge")
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "功能开发中", Toast.LENGTH_SHORT).show()
        }
    }

    private fun goToCreate() {
        val intent = Intent(this, FunEditActivity::class.java)
        // The challenge id is passed here as an Int extra, together with the title, so the editor
        // opens tied to this theme.
        intent.putExtra("type", "challenge")
        intent.putExtra("challenge_id", challengeId)
        intent.putExtra("challenge_title", challengeTitle)
        startActivity(intent)
    }

    // ═══════════════════════════════════════════════════════════
    // 删除（放入回收站）
    // ═══════════════════════════════════════════════════════════

    private fun showDeleteDialog(item: ChallengeItem) {
        // Stored before the overlay shows, so confirmDelete and the overlay click know which card
        // is targeted.
        pendingDeleteItem = item
        val deleteCard = findViewById<View>(R.id.deleteCard)
        // The card is set to zero scale before the overlay becomes visible, so the zoom-in starts
        // from nothing rather than flashing at full size.
        deleteCard.scaleX = 0f
        deleteCard.scaleY = 0f
        deleteOverlay.visibility = View.VISIBLE
        deleteOverlay.animate().alpha(1f).setDuration(200).start()
        deleteCard.animate().scaleX(1f).scaleY(1f).setDuration(200).start()
    }

    private fun hideDeleteDialog() {
        // Ignored while a delete is in flight. confirmDelete clears the flag before calling this,
        // so its own close goes through.
        if (deleteProcessing) return
        val deleteCard = findViewById<View>(R.id.deleteCard)
        // The overlay is hidden, and the target cleared, only after the 200 ms fade ends. This
        // matches the card's scale-down.
        deleteOverlay.animate().alpha(0f).setDuration(200).withEndAction {
            deleteOverlay.visibility = View.GONE
            pendingDeleteItem = null
        }.start()
        deleteCard.animate().scaleX(0f).scaleY(0f).setDuration(200).start()
    }

    private fun confirmDelete() {
        // Needs a target from showDeleteDialog, and drops repeat taps while a request is running.
        val item = pendingDeleteItem ?: return
        if (deleteProcessing) return
        deleteProcessing = true

        // Deletion works on the entry's first fragment, not the article. A non-positive id means
        // there is nothing to send.
        val fragmentId = item.firstFragmentId
        if (fragmentId <= 0) {
            Toast.makeText(this, "无法获取片段信息", Toast.LENGTH_SHORT).show()
            // Cleared before hideDeleteDialog, which would otherwise return early and leave the
            // overlay open.
            deleteProcessing = false
            hideDeleteDialog()
            return
        }

        lifecycleScope.launch {
            try {
                // The fragment id is sent with the action "delete".
                val params = ApproveFragmentParams(fragmentId, "delete")
                val response = ApiRepository
                    .deleteArticleFragment(params)

                // Only code 200 counts as success. On success the list reloads from page 1, so the
                // removed entry drops out of the rows shown.
                if (response.code == 200) {
                    Toast.makeText(this@ChallengeThemeActivity, "已移入回收站", Toast.LENGTH_SHORT).show()
                    loadInitialData()
                } else {
                    // Any other code shows the server's message when one is present.
                    Toast.makeText(this@ChallengeThemeActivity, response.msg ?: "删除失败", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@ChallengeThemeActivity, "删除失败", Toast.LENGTH_SHORT).show()
            }
            // Reached after success, error code or exception alike, so the flag is always released
            // and the overlay closed.
            deleteProcessing = false
            hideDeleteDialog()
        }
    }

    // ═══════════════════════════════════════════════════════════
    // Adapter — 复用 item_fun_challenge 卡片样式
    // ═══════════════════════════════════════════════════════════

    inner class ChallengeThemeAdapter(
        private val onItemClick: (ChallengeItem) -> Unit,
        private val onItemLongClick: (ChallengeItem) -> Unit
    ) : ListAdapter<ChallengeItem, ChallengeThemeAdapter.VH>(DIFF) {

        /**
         * True only right after the list goes from empty to non-empty. This limits the entry
         * animation to the first batch of rows.
         */
        private var animFirstLoad = true

        override fun onCurrentListChanged(previousList: MutableList<ChallengeItem>, currentList: MutableList<ChallengeItem>) {
            // A refresh that replaces a non-empty list with another non-empty list sets this
            // false, so rebound rows appear without animating.
            animFirstLoad = previousList.isEmpty() && currentList.isNotEmpty()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_fun_challenge, parent, false)
            return VH(view)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onBindViewHolder(holder: VH, position: Int) {
            // Each optional field below toggles its views back on or off every bind, because
            // holders are reused across rows.
            val item = getItem(position)
            val ctx = holder.itemView.context

            // 标题（有则展示）
            if (!item.title.isNullOrEmpty()) {
                holder.tvTitle.visibility = View.VISIBLE
                holder.tvTitle.text = item.title
            } else {
                holder.tvTitle.visibility = View.GONE
            }

            // 时间（优先日记时间，否则创建时间）
            val displayTime = if (item.diaryTime > 0) item.diaryTime else item.createTime
            holder.tvTime.text = DateUtil.formatCommonTime(displayTime)

            // 星期几
            val weekday = DateUtil.getDiaryWeekday(displayTime)
            // An empty weekday string hides both the weekday and its separator, so no stray
            // divider is left.
            if (weekday.isNotEmpty()) {
                holder.tvWeekdaySep.visibility = View.VISIBLE
                holder.tvWeekday.visibility = View.VISIBLE
                holder.tvWeekday.text = weekday
            } else {
                holder.tvWeekdaySep.visibility = View.GONE
                holder.tvWeekday.visibility = View.GONE
            }

            // 心情
            if (!item.mood.isNullOrEmpty()) {
                holder.tvMoodSep.visibility = View.VISIBLE
                holder.tvMood.visibility = View.VISIBLE
                holder.tvMood.text = item.mood
            } else {
                holder.tvMoodSep.visibility = View.GONE
                holder.tvMood.visibility = View.GONE
            }

            // 天气
            val weatherStr = item.weather?.trim() ?: ""
            if (weatherStr.isNotEmpty()) {
                holder.tvWeatherSep.visibility = View.VISIBLE
                holder.tvWeather.visibility = View.VISIBLE
                holder.tvWeather.text = weatherStr
            } else {
                holder.tvWeatherSep.visibility = View.GONE
                holder.tvWeather.visibility = View.GONE
            }

            // 挑战信息（标题 + 天数进度）
            if (!item.challengeTitle.isNullOrEmpty()) {
                holder.layoutChallengeInfo.visibility = View.VISIBLE
                holder.tvChallengeTitle.text = "🏆 ${item.challengeTitle}"
                // The day text is chosen by mode. Duration mode 2 shows days kept so far.
                // Otherwise a positive target gives a fraction, so day 5 of 21 shows " | 5/21天",
                // and without a target only the day count shows.
                if (item.currentDay > 0) {
                    holder.tvChallengeDays.visibility = View.VISIBLE
                    if (item.durationMode == 2) {
                        holder.tvChallengeDays.text = " | 已坚持${item.currentDay}天"
                    } else if (item.targetDays > 0) {
                        holder.tvChallengeDays.text = " | ${item.currentDay}/${item.targetDays}天"
                    } else {
                        holder.tvChallengeDays.text = " | ${item.currentDay}天"
                    }
                } else {
                    holder.tvChallengeDays.visibility = View.GONE
                }
            } else {
                holder.layoutChallengeInfo.visibility = View.GONE
            }

            // 正文摘要（有则展示）
            if (!item.contentSummary.isNullOrEmpty()) {
                holder.tvSummary.visibility = View.VISIBLE
                holder.tvSummary.text = item.contentSummary
            } else {
                holder.tvSummary.visibility = View.GONE
            }

            // 缩略图（有则展示）
            if (!item.thumbnailUrl.isNullOrEmpty()) {
                holder.ivThumbnail.visibility = View.VISIBLE
                // The thumbnail's corner radius is 6 dp converted to pixels, for example 18 px at
                // density 3.
                val pxR = (6 * ctx.resources.displayMetrics.density).toInt()
                Glide.with(ctx).load(item.thumbnailUrl)
                    .apply(RequestOptions().transform(RoundedCorners(pxR)))
                    .into(holder.ivThumbnail)
            } else {
                holder.ivThumbnail.visibility = View.GONE
            }

            // 片段数
            if (item.fragmentCount > 0) {
                holder.layoutFragmentCount.visibility = View.VISIBLE
                holder.tvFragmentCount.text = "💬 ${item.fragmentCount}"
            } else {
                holder.layoutFragmentCount.visibility = View.GONE
            }

            // ── 创作者信息条 ──
            holder.layoutAvatar.visibility = View.VISIBLE
            // Falls back to a fixed anonymous label when the nickname is null or empty.
            holder.tvCreatorNickname.text = if (!item.nickname.isNullOrEmpty()) item.nickname else "匿名"
            // With no avatar, the recycled ImageView is cleared so it does not keep the previous
            // row's picture.
            if (!item.avatar.isNullOrEmpty()) {
                Glide.with(ctx).load(item.avatar).apply(RequestOptions().circleCrop())
                    .into(holder.ivCreatorAvatar)
            } else {
                // Clearing the Glide target also stops any load still pending for the row this
                // holder showed before.
                Glide.with(ctx).clear(holder.ivCreatorAvatar)
                holder.ivCreatorAvatar.setImageDrawable(null)
            }

            // 点击 / 长按
            holder.itemView.setOnClickListener { onItemClick(item) }
            holder.itemView.setOnLongClickListener {
                onItemLongClick(item)
                // Returning true consumes the long press, so a click does not also fire when the
                // finger lifts.
                true
            }

            // 触摸反馈
            holder.itemView.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.animate().scaleX(0.98f).scaleY(0.98f).setDuration(150).start()
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        v.animate().scaleX(1f).scaleY(1f).setDuration(150).start()
                    }
                }
                // Like the button feedback, false keeps the event flowing to the click and
                // long-click listeners.
                false
            }

            // 入场动画
            if (animFirstLoad) {
                holder.itemView.alpha = 0f
                holder.itemView.translationY = 15f
                holder.itemView.animate()
                    .alpha(1f).translationY(0f)
                    .setDuration(350)
                    .setStartDelay((position * 50).toLong())
                    .start()
                // Only the rows bound in the first layout pass fade in; rows bound later by
                // scrolling show at full alpha.
                holder.itemView.post { animFirstLoad = false }
            } else {
                // Resets any alpha or offset left on a recycled view by an earlier entry
                // animation.
                holder.itemView.alpha = 1f
                holder.itemView.translationY = 0f
            }
        }

        /**
         * Looks up every view once per holder, so binding does not repeat findViewById for each
         * row.
         */
        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val layoutAvatar: LinearLayout = view.findViewById(R.id.layoutAvatar)
            val ivCreatorAvatar: ImageView = view.findViewById(R.id.ivCreatorAvatar)
            val tvCreatorNickname: TextView = view.findViewById(R.id.tvCreatorNickname)
            val tvTitle: TextView = view.findViewById(R.id.tvTitle)
            val tvTime: TextView = view.findViewById(R.id.tvTime)
            val tvWeekday: TextView = view.findViewById(R.id.tvWeekday)
            val tvWeekdaySep: TextView = view.findViewById(R.id.tvWeekdaySep)
            val tvMood: TextView = view.findViewById(R.id.tvMood)
            val tvMoodSep: TextView = view.findViewById(R.id.tvMoodSep)
            val tvWeather: TextView = view.findViewById(R.id.tvWeather)
            val tvWeatherSep: TextView = view.findViewById(R.id.tvWeatherSep)
            val layoutChallengeInfo: LinearLayout = view.findViewById(R.id.layoutChallengeInfo)
            val tvChallengeTitle: TextView = view.findViewById(R.id.tvChallengeTitle)
            val tvChallengeDays: TextView = view.findViewById(R.id.tvChallengeDays)
            val tvSummary: TextView = view.findViewById(R.id.tvSummary)
            val ivThumbnail: ImageView = view.findViewById(R.id.ivThumbnail)
            val tvFragmentCount: TextView = view.findViewById(R.id.tvFragmentCount)
            val layoutFragmentCount: LinearLayout = view.findViewById(R.id.layoutFragmentCount)
        }
    }

    companion object {
        /**
         * Rows are matched by article id when it is non-zero, else by entry id. Contents are
         * compared with equals on the whole item.
         */
        private val DIFF = object : DiffUtil.ItemCallback<ChallengeItem>() {
            override fun areItemsTheSame(old: ChallengeItem, new: ChallengeItem): Boolean {
                val oldKey = if (old.articleId != 0) old.articleId else old.id
                val newKey = if (new.articleId != 0) new.articleId else new.id
                return oldKey == newKey
            }
            override fun areContentsTheSame(old: ChallengeItem, new: ChallengeItem): Boolean = old == new
        }
    }
}
