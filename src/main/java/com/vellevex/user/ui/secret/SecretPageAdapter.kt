/*
 * Builds one page per private category, made entirely in code: a pull-to-refresh layout holding a
 * diary list and an empty placeholder, with a loading overlay on top. setCategories swaps the
 * category list and drops cached diary adapters for removed keys. On bind, a page reuses the
 * SecretDiaryAdapter cached under its category key, or creates one seeded from getDiaryList. It
 * then records the page's views under the bound position so the getters can reach them. Refresh
 * and near-end scroll events go out as page positions, and position entries are cleared by view
 * identity so a position never points at a holder now showing another page.
 */
package com.vellevex.user.ui.secret

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vellevex.user.common.widget.PullRefreshLayout
import com.vellevex.user.data.model.DiaryItem
import com.vellevex.user.data.model.PrivateCategoryItem

/**
 * getDiaryList and hasLoaded are looked up by category key, while onRefresh and onLoadMore receive
 * the page position.
 */
class SecretPageAdapter(
    private val onItemClick: (DiaryItem) -> Unit,
    private val onItemLongClick: (DiaryItem) -> Unit,
    private val onRefresh: (Int) -> Unit,
    private val onLoadMore: (Int) -> Unit,
    private val getDiaryList: (String) -> List<DiaryItem>?,
    private val hasLoaded: (String) -> Boolean
) : RecyclerView.Adapter<SecretPageAdapter.PageViewHolder>() {

    private var categories: List<PrivateCategoryItem> = emptyList()
    /**
     * Keyed by category key rather than position and independent of holders, so a category's
     * loaded list outlives recycling and reordering of pages.
     */
    private val adapterByKey = mutableMapOf<String, SecretDiaryAdapter>()

    /**
     * Keys still present keep their adapters. For example, cached keys a, b, c with a new list b,
     * d drop a and c, keep b, and leave d to be created on bind. notifyDataSetChanged then rebinds
     * every page.
     */
    fun setCategories(list: List<PrivateCategoryItem>) {
        categories = list
        val validKeys = list.map { it.key }.toSet()
        // Drop cached adapters whose category no longer exists
        adapterByKey.keys.toList().forEach { key ->
            if (!validKeys.contains(key)) {
                adapterByKey.remove(key)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * These five maps are keyed by adapter position and only hold pages that are currently bound,
     * so the getters return null for any page that is not bound.
     */
    private val recyclerViews = mutableMapOf<Int, RecyclerView>()
    private val adapters = mutableMapOf<Int, SecretDiaryAdapter>()
    private val refreshLayouts = mutableMapOf<Int, PullRefreshLayout>()
    private val emptyViews = mutableMapOf<Int, View>()
    private val loadingViews = mutableMapOf<Int, View>()

    fun getRecyclerView(position: Int): RecyclerView? = recyclerViews[position]
    fun getAdapter(position: Int): SecretDiaryAdapter? = adapters[position]
    fun getAdapterByKey(key: String): SecretDiaryAdapter? = adapterByKey[key]
    fun getRefreshLayout(position: Int): PullRefreshLayout? = refreshLayouts[position]
    fun getEmptyView(position: Int): View? = emptyViews[position]
    fun getLoadingView(position: Int): View? = loadingViews[position]
    
    /**
     * Does nothing when the page at that position is not bound.
     */
    fun setBounceMode(position: Int, enabled: Boolean) {
        refreshLayouts[position]?.pullDownBounceEnabled = enabled
    }

    override fun getItemCount(): Int = categories.size

    /**
     * The root FrameLayout holds the refresh layout first and the loading container second, so the
     * loading view draws above the list. Both the empty view and the loading view start GONE, and
     * bind decides their visibility.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val ctx = parent.context
        val dp = ctx.resources.displayMetrics.density

        val refreshLayout = PullRefreshLayout(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        val recycler = RecyclerView(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            layoutManager = LinearLayoutManager(ctx)
            // With clipping off, items scroll through the bottom padding, and the padding still
            // leaves space after the last row; at density 3 that is 30px.
            clipToPadding = false
            setBackgroundColor(android.graphics.Color.TRANSPARENT)
            setPadding(0, 0, 0, (10 * dp).toInt())
            overScrollMode = View.OVER_SCROLL_NEVER
        }

        val emptyView = LinearLayout(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            visibility = View.GONE
            addView(TextView(ctx).apply {
                text = "📝"
                textSize = 40f
                alpha = 0.2f
                gravity = Gravity.CENTER
            })
            addView(TextView(ctx).apply {
                text = "暂无日记"
                textSize = 14f
                setTextColor(0xFFB7B5B5.toInt())
                gravity = Gravity.CENTER
                setPadding(0, (12 * dp).toInt(), 0, 0)
            })
        }

        refreshLayout.addView(recycler)
        refreshLayout.addView(emptyView)

        val loadingViewContainer = LinearLayout(ctx).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            visibility = View.GONE
            addView(ProgressBar(ctx))
            addView(TextView(ctx).apply {
                text = "加载中..."
                textSize = 13f
                setTextColor(0xFF999999.toInt())
                gravity = Gravity.CENTER
                setPadding(0, (8 * dp).toInt(), 0, 0)
            })
        }

        val root = FrameLayout(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            addView(refreshLayout)
            addView(loadingViewContainer)
        }

        return PageViewHolder(root, recycler, refreshLayout, emptyView, loadingViewContainer)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val refreshLayout = holder.pullRefreshLayout
        val recycler = holder.recyclerView
        val emptyView = holder.emptyView
        val loadingView = holder.loadingView

        // Assumes position is below categories.size, which getItemCount guarantees for positions
        // handed to bind.
        val categoryKey = categories[position].key
        // Reuse the adapter cached for this category so its data survives rebinding
        val sharedAdapter = adapterByKey[categoryKey]
        // A cached adapter wins. Otherwise a fresh adapter is made and stored under this key, even
        // if the holder still carries an adapter from another category.
        if (sharedAdapter != null) {
            holder.diaryAdapter = sharedAdapter
            recycler.adapter = sharedAdapter
        } else if (holder.diaryAdapter == null) {
            holder.diaryAdapter = SecretDiaryAdapter(onItemClick, onItemLongClick)
            recycler.adapter = holder.diaryAdapter
            adapterByKey[categoryKey] = holder.diaryAdapter!!
        } else {
            holder.diaryAdapter = SecretDiaryAdapter(onItemClick, onItemLongClick)
            recycler.adapter = holder.diaryAdapter
            adapterByKey[categoryKey] = holder.diaryAdapter!!
        }
        val data = getDiaryList(categoryKey)
        // A newly made adapter starts with the list already loaded for its category.
        if (sharedAdapter == null) holder.diaryAdapter!!.submitList(data, hasMore = true)

        // These are reset because a reused holder may still show the refresh, loading or bounce
        // state of the page it showed before.
        refreshLayout.pullDownBounceEnabled = false
        refreshLayout.setRefreshing(false)
        loadingView.visibility = View.GONE

        // The placeholder appears only once the category has loaded and is still empty; a null
        // list before loading keeps it hidden. Pull-down bounce is enabled only in that empty
        // state.
        if (data.isNullOrEmpty() && hasLoaded(categoryKey)) {
            emptyView.visibility = View.VISIBLE
            refreshLayout.pullDownBounceEnabled = true
        } else {
            emptyView.visibility = View.GONE
        }

        // A reused holder may still be registered under its old position. Without this step, the
        // getters for that old position would return views that now belong to this page.
        clearPositionsOf(holder)
        recyclerViews[position] = recycler
        adapters[position] = holder.diaryAdapter!!
        refreshLayouts[position] = refreshLayout
        emptyViews[position] = emptyView
        loadingViews[position] = loadingView

        // Replaced on every bind, so the captured position is always the current one.
        refreshLayout.setOnRefreshListener { onRefresh(position) }

        // One listener per holder, since the RecyclerView belongs to the holder. It reads
        // bindingAdapterPosition when a scroll happens instead of capturing position, so it stays
        // correct after the holder is rebound.
        if (!holder.scrollListenerAdded) {
            holder.scrollListenerAdded = true
            recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    // Ignores upward scrolls and layout passes that report zero movement.
                    if (dy <= 0) return
                    val lm = rv.layoutManager as? LinearLayoutManager ?: return
                    val totalItemCount = lm.itemCount
                    val lastVisibleItem = lm.findLastVisibleItemPosition()
                    val currentPosition = holder.bindingAdapterPosition
                    if (currentPosition < 0) return
                    // With 20 items, a last visible index of 17 or more triggers the call. It
                    // fires on every downward scroll event within that range, not only once.
                    if (totalItemCount > 0 && lastVisibleItem >= totalItemCount - 3) {
                        onLoadMore(currentPosition)
                    }
                }
            })
        }
    }

    override fun onViewRecycled(holder: PageViewHolder) {
        super.onViewRecycled(holder)
        // Entries are found by this holder's views, since a holder that is no longer bound
        // reports a negative position.
        clearPositionsOf(holder)
    }

    /**
     * Matches entries by the holder's RecyclerView instance and removes that position from all
     * five maps together.
     */
    private fun clearPositionsOf(holder: PageViewHolder) {
        recyclerViews.filterValues { it === holder.recyclerView }.keys.forEach { pos ->
            recyclerViews.remove(pos)
            adapters.remove(pos)
            refreshLayouts.remove(pos)
            emptyViews.remove(pos)
            loadingViews.remove(pos)
        }
    }

    class PageViewHolder(
        view: View,
        val recyclerView: RecyclerView,
        val pullRefreshLayout: PullRefreshLayout,
        val emptyView: View,
        val loadingView: View
    ) : RecyclerView.ViewHolder(view) {
        /**
         * Holds the adapter currently attached to this holder's list; it is replaced whenever bind
         * picks a different one.
         */
        var diaryAdapter: SecretDiaryAdapter? = null
        var scrollListenerAdded = false
    }
}
