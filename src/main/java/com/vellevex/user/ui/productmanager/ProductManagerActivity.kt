/*
 * Shows the product-manager board: a monthly-best header and two paged feedback lists, all and
 * mine, each a RecyclerView page under tabs. One endpoint, getProductManager(allPage, myPage),
 * feeds both lists: loadBoard asks for page 1 of each and replaces everything, while loadMore asks
 * for the next page of one tab and appends only that tab's list. Likes are written to the local
 * cache first and undone if the server call fails, and a delete reloads the whole board. allPage
 * and myPage hold the last page appended per tab and are reset by every successful full load.
 */
package com.vellevex.user.ui.productmanager

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayoutMediator
import com.vellevex.user.common.utils.FeedbackLikeCache
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.FeedbackDeleteParams
import com.vellevex.user.data.model.FeedbackLikeParams
import com.vellevex.user.data.model.MonthlyPmInfo
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityProductManagerBinding
import com.vellevex.user.ui.common.BaseActivity
import com.vellevex.user.ui.feedback.FeedbackActivity
import com.vellevex.user.ui.feedback.FeedbackDetailActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 产品经理栏目：本月最佳 + 「全部反馈」「我的反馈」两页，点赞、删除自己的反馈、查看详情、提建议。
 */
class ProductManagerActivity : BaseActivity() {

    companion object {
        private const val TAB_ALL = 0
        /**
         * Passing this value in the "tab" extra opens the mine tab first.
         */
        internal const val TAB_MINE = 1
        private val TAB_TITLES = arrayOf("全部反馈", "我的反馈")
    }

    override val pageName: String = "ProductManagerPage"

    private lateinit var binding: ActivityProductManagerBinding

    /**
     * Both adapters send likes to the same handler, so a like in one tab also updates the matching
     * row in the other through updateLikeCount.
     */
    private val allAdapter = ProductManagerAdapter(
        onItemClick = { openDetail(it, TAB_ALL) },
        onLikeClick = { item, liked -> like(item, liked) },
        onItemLongClick = { confirmDelete(it, TAB_ALL) }
    )
    private val myAdapter = ProductManagerAdapter(
        onItemClick = { openDetail(it, TAB_MINE) },
        onLikeClick = { item, liked -> like(item, liked) },
        onItemLongClick = { confirmDelete(it, TAB_MINE) }
    ).apply { emptyMessage = "还没有提交过反馈" }

    private var allPage = 1
    private var myPage = 1

    /**
     * A stored id that is not a number reads as 0; confirmDelete rejects author ids of 0 or less,
     * so this default never allows a delete in the all tab.
     */
    private val currentUserId: Int
        get() = StorageManager.instance.getCurrentUserId().toIntOrNull() ?: 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductManagerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.btnAdd.setOnClickListener { startActivity(Intent(this, FeedbackActivity::class.java)) }
        setupPager()
        loadBoard()
    }

    /** Back from the feedback form or a detail page: the board may have changed. */
    override fun onRestart() {
        super.onRestart()
        loadBoard()
    }

    private fun setupPager() {
        // Each tab's list is built once here with its own scroll listener, and the pair carries
        // the tab index so loadMore knows which list to page.
        val pages = listOf(TAB_ALL to allAdapter, TAB_MINE to myAdapter).map { (tab, adapter) ->
            RecyclerView(this).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                layoutManager = LinearLayoutManager(this@ProductManagerActivity)
                this.adapter = adapter
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Fires when the user scrolls down and the list can go no further;
                        // loadMore ignores repeats while a load for that tab is running.
                        if (dy > 0 && !recyclerView.canScrollVertically(1)) loadMore(tab)
                    }
                })
            }
        }
        binding.viewPager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = pages.size
            // Using the position as the view type gives each page its own holder around its fixed
            // RecyclerView, so onBindViewHolder has nothing to bind.
            override fun getItemViewType(position: Int) = position
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(pages[viewType]) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = TAB_TITLES[position]
        }.attach()
        binding.viewPager.setCurrentItem(intent.getIntExtra("tab", TAB_ALL), false)
    }

    private fun loadBoard() {
        lifecycleScope.launch {
            // Page 1 of both lists is requested together, and both counters return to 1 only after
            // a successful response, so a failed reload leaves paging where it was.
            runCatching { ApiRepository.getProductManager(1, 1) }
                .onSuccess { res ->
                    if (res.isSuccess) {
                        allPage = 1
                        myPage = 1
                        bindHeader(res.data.monthlyPm)
                        allAdapter.submitList(res.data.allList.map(FeedbackUIData::fromAll), true, res.data.allHasMore)
                        myAdapter.submitList(res.data.myFeedbackList.map(FeedbackUIData::fromMine), true, res.data.myHasMore)
                    } else {
                        showError(res.msg, "加载失败")
                    }
                }
                .onFailure { if (it !is CancellationException) showError(it, "加载失败") }
        }
    }

    private fun loadMore(tab: Int) {
        val adapter = if (tab == TAB_ALL) allAdapter else myAdapter
        // An empty list is never paged, so a first load that returned nothing cannot trigger page
        // 2.
        if (!adapter.hasMore || adapter.isLoadingMore || adapter.items.isEmpty()) return
        adapter.isLoadingMore = true
        // Position items.size is the row just after the last item; it is rebound so it reflects
        // the new loading flag.
        adapter.notifyItemChanged(adapter.items.size)
        // The endpoint always takes both page numbers: the other tab's current page is sent
        // unchanged and its list in the response is not used. From allPage 2, paging the all tab
        // asks for (3, myPage).
        val nextAll = if (tab == TAB_ALL) allPage + 1 else allPage
        val nextMine = if (tab == TAB_MINE) myPage + 1 else myPage
        lifecycleScope.launch {
            val res = runCatching { ApiRepository.getProductManager(nextAll, nextMine) }
                .onFailure { if (it is CancellationException) throw it }.getOrNull()
            if (res?.isSuccess == true) {
                if (tab == TAB_ALL) {
                    // The counter moves forward only after success, so a failed page is requested
                    // again on the next scroll to the end.
                    allPage = nextAll
                    allAdapter.submitList(allAdapter.items + res.data.allList.map(FeedbackUIData::fromAll), false, res.data.allHasMore)
                } else {
                    myPage = nextMine
                    myAdapter.submitList(myAdapter.items + res.data.myFeedbackList.map(FeedbackUIData::fromMine), false, res.data.myHasMore)
                }
            } else {
                adapter.isLoadingMore = false
                adapter.notifyItemChanged(adapter.items.size)
                showError(res?.msg, "加载失败")
            }
        }
    }

    private fun bindHeader(pm: MonthlyPmInfo?) {
        val header = binding.headerContainer
        // A monthly best counts only with a positive userId; a null entry or one with id 0 shows
        // the empty state.
        val hasPm = pm != null && pm.userId > 0
        header.layoutMonthlyBest.visibility = if (hasPm) View.VISIBLE else View.GONE
        header.layoutMonthlyEmptyIcon.visibility = if (hasPm) View.GONE else View.VISIBLE
        header.layoutMonthlyEmptyText.visibility = if (hasPm) View.GONE else View.VISIBLE
        if (pm == null || !hasPm) return
        // An empty avatar URL shows the placeholder instead of loading the image.
        if (pm.avatar.isNotEmpty()) {
            header.ivMonthlyAvatar.visibility = View.VISIBLE
            header.layoutMonthlyAvatarPlaceholder.visibility = View.GONE
            Glide.with(this).load(pm.avatar).circleCrop().into(header.ivMonthlyAvatar)
        } else {
            header.ivMonthlyAvatar.visibility = View.GONE
            header.layoutMonthlyAvatarPlaceholder.visibility = View.VISIBLE
        }
        header.tvMonthlyNickname.text = pm.nickname.ifEmpty { "匿名" }
        header.tvMonthlyContent.text = "${pm.month} 共有 ${pm.adoptCount} 条建议被采纳"
    }

    /** The adapter has already shown the new state; the cache keeps it, the server counts it. */
    private fun like(item: FeedbackUIData, liked: Boolean) {
        if (liked) FeedbackLikeCache.addLike(this, item.id) else FeedbackLikeCache.removeLike(this, item.id)
        lifecycleScope.launch {
            val action = if (liked) "like" else "unlike"
            val res = runCatching { ApiRepository.likeFeedback(FeedbackLikeParams(item.id, action)) }
                .onFailure { if (it is CancellationException) throw it }.getOrNull()
            if (res?.isSuccess == true) {
                updateLikeCount(item.id, res.data.likeCount)
            } else {
                // On any failure, including a null response, the opposite cache call undoes the
                // write made before the request.
                if (liked) FeedbackLikeCache.removeLike(this@ProductManagerActivity, item.id)
                else FeedbackLikeCache.addLike(this@ProductManagerActivity, item.id)
                // Restores the count carried by the item passed to this method, in every tab that
                // lists it.
                updateLikeCount(item.id, item.likeCount)
                showError(res?.msg, "操作失败")
            }
        }
    }

    /** Rebinds the item's row in each tab that lists it, with the count the server holds. */
    private fun updateLikeCount(id: Int, count: Int) {
        for (adapter in listOf(allAdapter, myAdapter)) {
            val index = adapter.items.indexOfFirst { it.id == id }
            if (index < 0) continue
            // Edits a copy of the list and submits it again with the adapter's own hasMore, so
            // paging state is kept, then rebinds the changed row.
            val items = adapter.items.toMutableList()
            items[index] = items[index].copy(likeCount = count)
            adapter.submitList(items, resetAnim = false, hasMoreData = adapter.hasMore)
            adapter.notifyItemChanged(index)
        }
    }

    /** Feedback of the user's own (all of "mine", and his entries in "all") can be deleted. */
    private fun confirmDelete(item: FeedbackUIData, tab: Int) {
        // In the all tab only the signed-in user's own entries pass, and an author id of 0 or less
        // never does, even when currentUserId is also 0. In the mine tab every item passes.
        if (tab == TAB_ALL && (item.userId <= 0 || item.userId != currentUserId)) return
        AlertDialog.Builder(this)
            .setTitle("删除反馈")
            .setMessage("确定删除这条反馈吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton("删除") { _, _ -> delete(item) }
            .show()
    }

    private fun delete(item: FeedbackUIData) {
        lifecycleScope.launch {
            runCatching { ApiRepository.deleteFeedbackByUser(FeedbackDeleteParams(item.id)) }
                .onSuccess { res ->
                    if (res.isSuccess) {
                        showToast("已删除")
                        // After a delete the whole board reloads from page 1, which also refreshes
                        // the monthly header.
                        loadBoard()
                    } else {
                        showError(res.msg, "删除失败")
                    }
                }
                .onFailure { if (it !is CancellationException) showError(it, "删除失败") }
        }
    }

    /** Items of "mine" carry no author: they are the signed-in user's, as the detail page's owner check needs. */
    private fun openDetail(item: FeedbackUIData, tab: Int) {
        startActivity<FeedbackDetailActivity>(
            "id" to item.id,
            "user_id" to if (tab == TAB_MINE) currentUserId else item.userId,
            "nickname" to item.nickname,
            "avatar" to item.avatar,
            "content" to item.content,
            "type" to item.type,
            "adopt_status" to item.adoptStatus,
            "create_time" to item.createTime,
            "is_monthly_pm" to item.isMonthlyPm,
            "vip_reward_days" to item.vipRewardDays,
            "reply" to item.reply,
            "public_visible" to item.publicVisible
        )
    }
}
