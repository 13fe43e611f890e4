/*
 * Builds one page per tab, each a FrameLayout that stacks a list, an empty placeholder, a login
 * placeholder and a loading indicator, and shows one of them at a time. The choice depends on the
 * login state from StorageManager and on two shared sets: loadedTabs and pendingLoadingTabs.
 * showLoading writes those sets and changes the cached views directly, and onBindViewHolder reads
 * the sets so a page bound later still gets the right state. The views of the first three
 * positions are kept in arrays so showLoading can reach them without a holder. Scrolling a page
 * near its end calls onLoadMore with that page's position.
 */
package com.vellevex.user.ui.home

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.vellevex.user.common.widget.BounceNestedScrollView
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.ui.login.LoginActivity

/**
 * tabs only sets the page count; childAdapters is indexed by the same position in
 * onBindViewHolder, so it needs at least tabs.size entries.
 */
class HomeTabPagerAdapter(
    private val tabs: List<HomeParentAdapter.HomeTabInfo>,
    private val childAdapters: List<HomeChildAdapter>,
    private val onLoadMore: (Int) -> Unit
) : RecyclerView.Adapter<HomeTabPagerAdapter.ChildVH>() {

    // 每个 tab 的空内容 / 未登录 / 列表 / 加载中 视图（仅前 3 个 tab）
    private val emptyViews = arrayOfNulls<View>(3)
    private val loginViews = arrayOfNulls<View>(3)
    private val recyclerViews = arrayOfNulls<View>(3)
    private val loadingViews = arrayOfNulls<View>(3)

    // 已完成加载的 tab 位置，用于控制空占位符显示时机
    private val loadedTabs = mutableSetOf<Int>()
    // 加载中标记，加载中时绑定不更新占位符状态
    private val pendingLoadingTabs = mutableSetOf<Int>()

    /**
     * These return the live arrays, not copies, so writes through them change the views that
     * showLoading toggles.
     */
    fun getEmptyViews(): Array<View?> = emptyViews
    fun getLoginViews(): Array<View?> = loginViews
    fun getRecyclerViews(): Array<View?> = recyclerViews
    fun getLoadingViews(): Array<View?> = loadingViews

    /**
     * viewType is ignored, so every page is built with the same four stacked children.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildVH {
        val ctx = parent.context
        val density = ctx.resources.displayMetrics.density

        val container = FrameLayout(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // RecyclerView
        val rv = RecyclerView(ctx).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            layoutManager = LinearLayoutManager(ctx)
            clipToPadding = false
            setBackgroundColor(Color.TRANSPARENT)
            // Because clipToPadding is false, the last row can scroll into this bottom padding,
            // for example 60px at density 3.
            setPadding(0, 0, 0, (20 * density).toInt())
        }

        // 加载中占位
        val loadingLayout = LinearLayout(ctx).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // The indicator sits 120dp below the top, for example 300px at density 2.5.
            setPadding(0, (120 * density).toInt(), 0, 0)
            visibility = View.GONE
        }
        ProgressBar(ctx).let { loadingLayout.addView(it) }
        TextView(ctx).apply {
            text = "加载中..."
            textSize = 13f
            setTextColor(0xFF999999.toInt())
            gravity = Gravity.CENTER
            setPadding(0, (8 * density).toInt(), 0, 0)
        }.let { loadingLayout.addView(it) }

        // 空内容占位（无日记数据）
        val emptyLayout = LinearLayout(ctx).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(0, (120 * density).toInt(), 0, 0)
        }
        TextView(ctx).apply {
            text = "📝"
            textSize = 40f
            gravity = Gravity.CENTER
        }.let { emptyLayout.addView(it) }
        TextView(ctx).apply {
            text = "暂无日记"
            textSize = 14f
            setTextColor(0xFFB7B5B5.toInt())
            gravity = Gravity.CENTER
            setPadding(0, (12 * density).toInt(), 0, 0)
        }.let { emptyLayout.addView(it) }

        // 包裹空内容占位在 NestedScrollView 中
        val emptyScroll = BounceNestedScrollView(ctx).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.TRANSPARENT)
            visibility = View.GONE
            // fillViewport stretches the short placeholder to the viewport height, so the whole
            // page area belongs to the scroll view.
            isFillViewport = true
            addView(emptyLayout)
        }

        // 未登录占位
        val loginLayout = LinearLayout(ctx).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(0, (90 * density).toInt(), 0, 0)
        }
        TextView(ctx).apply {
            text = "🔒"
            textSize = 30f
            gravity = Gravity.CENTER
        }.let { loginLayout.addView(it) }
        TextView(ctx).apply {
            text = "登录查看内容"
            textSize = 13f
            setTextColor(0xFF999999.toInt())
            gravity = Gravity.CENTER
            setPadding(0, (8 * density).toInt(), 0, 0)
        }.let { loginLayout.addView(it) }
        val btnLp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = (24 * density).toInt(); gravity = Gravity.CENTER_HORIZONTAL }
        // 点击未登录占位跳转登录页
        loginLayout.setOnClickListener {
            ctx.startActivity(Intent(ctx, LoginActivity::class.java))
        }
        // 包裹登录视图在 NestedScrollView 中（包装 loginLayout）
        val loginScroll = BounceNestedScrollView(ctx).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.TRANSPARENT)
            visibility = View.GONE
            isFillViewport = true
            addView(loginLayout)
        }

        // 添加到容器
        container.addView(rv)
        container.addView(emptyScroll)
        container.addView(loginScroll)
        container.addView(loadingLayout)

        return ChildVH(container, rv, emptyScroll, loginScroll, loadingLayout)
    }

    override fun onBindViewHolder(holder: ChildVH, position: Int) {
        val rv = holder.recyclerView
        // Each bind attaches this position's child adapter, and onViewRecycled detaches it again.
        rv.adapter = childAdapters[position]

        // 保存各 tab 视图引用（仅前 3 个 tab）
        if (position < emptyViews.size) {
            emptyViews[position] = holder.emptyView
            loginViews[position] = holder.loginView
            recyclerViews[position] = holder.recyclerView
            loadingViews[position] = holder.loadingView
        }

        // 如果当前是加载中状态，立即显示加载中并隐藏其他视图
        if (position in pendingLoadingTabs) {
            holder.loadingView.visibility = View.VISIBLE
            holder.emptyView.visibility = View.GONE
            holder.loginView.visibility = View.GONE
            holder.recyclerView.visibility = View.GONE
        }

        // The listener from the previous bind is removed before a new one is added, so a reused
        // holder calls onLoadMore only for the position it is bound to now.
        holder.scrollListener?.let { rv.removeOnScrollListener(it) }
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls (dy > 0) can trigger loading more.
                if (dy <= 0) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisible = lm.findLastVisibleItemPosition()
                // With 20 items the threshold is 17, so the check fires once the row at index 17
                // or later is visible. It runs on every scroll event while in range, so onLoadMore
                // can be called many times for one approach to the end.
                if (lm.itemCount > 0 && lastVisible >= lm.itemCount - 3) {
                    onLoadMore(position)
                }
            }
        }
        holder.scrollListener = listener
        rv.addOnScrollListener(listener)

        // 绑定时立即处理占位符显示状态
        val isEmpty = childAdapters[position].itemCount == 0
        if (position !in pendingLoadingTabs) {
            updatePlaceholder(position, holder, isEmpty)
        }
    }

    /**
     * When logged in, the empty view shows only if the tab has finished a load. Example: logged
     * in, 0 items, not yet loaded hides both the list and the empty view; once loaded, the empty
     * view appears. When logged out, only the login view stays visible. The loading view is left
     * as it is in the logged-in branch.
     */
    fun updatePlaceholder(position: Int, holder: ChildVH, isEmpty: Boolean) {
        val loggedIn = StorageManager.instance.isLoggedIn()
        val tabLoaded = position in loadedTabs
        if (loggedIn) {
            holder.loginView.visibility = View.GONE
            holder.emptyView.visibility = if (isEmpty && tabLoaded) View.VISIBLE else View.GONE
            holder.recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
        } else {
            holder.loginView.visibility = View.VISIBLE
            holder.emptyView.visibility = View.GONE
            holder.recyclerView.visibility = View.GONE
            holder.loadingView.visibility = View.GONE
        }
    }

    /**
     * position indexes the 3-slot view arrays directly. The pending set is updated first so that a
     * holder bound later still shows the loading state.
     */
    fun showLoading(position: Int, show: Boolean) {
        // 1. 更新加载中标记（绑定时据此立即显示正确状态）
        if (show) pendingLoadingTabs.add(position) else pendingLoadingTabs.remove(position)
        // 2. 更新已注册 ViewHolder 的视图
        loadingViews[position]?.visibility = if (show) View.VISIBLE else View.GONE
        // The end of a load is what marks a tab loaded, which lets updatePlaceholder show the
        // empty view. showLoading(false) leaves the list, empty and login views hidden; they
        // reappear only through updatePlaceholder or a rebind.
        if (!show) loadedTabs.add(position)
        // 加载中时隐藏空占位符、未登录占位符和列表
        if (show) {
            emptyViews[position]?.visibility = View.GONE
            loginViews[position]?.visibility = View.GONE
            recyclerViews[position]?.visibility = View.GONE
        }
    }

    /**
     * Only the two sets are cleared; the views keep their current visibility until the next bind
     * or updatePlaceholder call.
     */
    fun resetLoadedTabs() {
        loadedTabs.clear()
        pendingLoadingTabs.clear()
    }

    fun isLoaded(position: Int): Boolean = position in loadedTabs

    override fun getItemCount(): Int = tabs.size

    /**
     * The scroll listener stays attached to the list until the next bind replaces it.
     */
    override fun onViewRecycled(holder: ChildVH) {
        super.onViewRecycled(holder)
        holder.recyclerView.adapter = null
    }

    inner class ChildVH(
        val container: FrameLayout,
        val recyclerView: RecyclerView,
        val emptyView: View,
        val loginView: View,
        val loadingView: View
    ) : RecyclerView.ViewHolder(container) {
        /**
         * This holds the listener added on the last bind, so the next bind can remove it before
         * adding its own.
         */
        var scrollListener: RecyclerView.OnScrollListener? = null
    }
}
