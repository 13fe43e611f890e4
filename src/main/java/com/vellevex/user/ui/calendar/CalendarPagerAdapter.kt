/*
 * Builds the three pages of a pager, each a PullRefreshLayout holding a RecyclerView and an
 * empty-state layout, all created in code. Page pos is bound to childAdapters[pos], so the list
 * needs at least three entries. While bound, a data observer on the child adapter keeps the empty
 * view and pull bounce in step with its item count. The observer is kept in the RecyclerView's tag
 * so onViewRecycled can unregister it before the adapter is detached.
 */
package com.vellevex.user.ui.calendar

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.vellevex.user.common.widget.PullRefreshLayout

/**
 * 每个页面是一个 PullRefreshLayout 内包裹 RecyclerView
 * RecyclerView 为空时显示提示文字 + 开启下拉弹性
 */
class CalendarPagerAdapter(private val childAdapters: List<CalendarChildAdapter>) :
    RecyclerView.Adapter<CalendarPagerAdapter.ChildVH>() {

    /**
     * Called at the end of every bind, after the empty state is set, so the host sees the current
     * visibility and bounce setting.
     */
    var onPageBound: ((pos: Int, pullRefresh: PullRefreshLayout, emptyView: LinearLayout) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildVH {
        val d = parent.context.resources.displayMetrics.density

        // 外层 PullRefreshLayout
        val pull = PullRefreshLayout(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            setBackgroundColor(Color.parseColor("#F5F7F9"))
        }

        // getIdentifier returns 0 when the system dimension is not found, which leaves no extra
        // bottom padding.
        val navHeight = parent.context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        val navHeightActual = if (navHeight > 0) parent.context.resources.getDimensionPixelSize(navHeight) else 0

        // 内部 RecyclerView
        val rv = RecyclerView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            layoutManager = LinearLayoutManager(parent.context)
            // With clipToPadding off, items scroll through the padded area instead of being cut at
            // its edge.
            clipToPadding = false
            setBackgroundColor(Color.parseColor("#F5F7F9"))
            overScrollMode = View.OVER_SCROLL_NEVER
            // Bottom padding clears the navigation bar. For example, at density 3 with a 126px bar
            // it is 16*3 + 126 = 174px.
            setPadding(0, (8 * d).toInt(), 0, (16 * d).toInt() + navHeightActual)
        }

        // 空状态提示
        val emptyLayout = LinearLayout(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -2)
            orientation = LinearLayout.VERTICAL
            gravity = android.view.Gravity.CENTER_HORIZONTAL
            // Places the hint 100dp below the top of the page.
            setPadding(0, (100 * d).toInt(), 0, 0)
            visibility = View.GONE
        }
        emptyLayout.addView(TextView(parent.context).apply {
            text = "📅"
            textSize = 30f
            alpha = 0.2f
            gravity = android.view.Gravity.CENTER
        })
        TextView(parent.context).apply {
            text = "当天没有日记"
            textSize = 12f
            setTextColor(Color.parseColor("#999999"))
            gravity = android.view.Gravity.CENTER
            // Typeface.create with a numeric weight needs API 28, so older devices keep the
            // default weight.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                typeface = Typeface.create(Typeface.DEFAULT, 300, false)
            }
        }.also { emptyLayout.addView(it, LinearLayout.LayoutParams(-2, -2).apply { topMargin = (8 * d).toInt() }) }

        pull.addView(rv)
        pull.addView(emptyLayout)
        return ChildVH(pull, rv, emptyLayout)
    }

    override fun onBindViewHolder(h: ChildVH, pos: Int) {
        val adapter = childAdapters[pos]
        h.recyclerView.adapter = adapter

        // 监听数据变化，动态更新空状态
        val observer = object : androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                updateEmptyState(h, adapter)
            }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                updateEmptyState(h, adapter)
            }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                updateEmptyState(h, adapter)
            }
        }
        adapter.registerAdapterDataObserver(observer)
        // The observer is stored in the tag so onViewRecycled can find the exact instance to
        // unregister.
        h.recyclerView.tag = observer

        // The observer only reacts to later changes, so the current count is applied once here.
        updateEmptyState(h, adapter)
        onPageBound?.invoke(pos, h.pullRefresh, h.emptyView)
    }

    /**
     * For example, an itemCount of 0 shows the hint and lets the empty page bounce. Any item hides
     * the hint and turns bounce off.
     */
    private fun updateEmptyState(h: ChildVH, adapter: CalendarChildAdapter) {
        val isEmpty = adapter.itemCount == 0
        h.emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        // 无数据时开启下拉弹性，有数据时关闭
        h.pullRefresh.pullDownBounceEnabled = isEmpty
    }

    override fun onViewRecycled(holder: ChildVH) {
        super.onViewRecycled(holder)
        (holder.recyclerView.tag as? RecyclerView.AdapterDataObserver)?.let {
            holder.recyclerView.adapter?.unregisterAdapterDataObserver(it)
        }
        holder.recyclerView.adapter = null
    }

    /**
     * The page count is fixed at three, so only indexes 0 to 2 of childAdapters are read.
     */
    override fun getItemCount() = 3

    inner class ChildVH(
        val pullRefresh: PullRefreshLayout,
        val recyclerView: RecyclerView,
        val emptyView: LinearLayout
    ) : RecyclerView.ViewHolder(pullRefresh)
}
