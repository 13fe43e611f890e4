/*
 * Starts the next-page load for tab 0, 1 or 2 when a downward scroll nears the end of the list,
 * unless that tab is already loading or has no more pages.
 */
package com.vellevex.user.ui.trash

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 滚动监听器，用于加载更多
 */
class TrashScrollListener(
    private val position: Int,
    private val activity: TrashActivity
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0) return  // 只在向下滚动时加载更多
        // This requires a LinearLayoutManager; any other layout manager makes this cast throw.
        val layoutManager = rv.layoutManager as LinearLayoutManager
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        
        // 当滚动到倒数第3项时开始加载
        if (lastVisibleItem >= totalItemCount - 3) {
            // With 20 items, loading starts once position 17 or later is visible. An empty list
            // passes on any downward scroll, since -1 >= -3.
            when (position) {
                0 -> {
                    if (!activity.autoLoading && activity.autoHasMore) {
                        activity.loadAutoTrash(append = true)
                    }
                }
                1 -> {
                    if (!activity.privateLoading && activity.privateHasMore) {
                        activity.loadPrivateTrash(append = true)
                    }
                }
                2 -> {
                    if (!activity.funLoading && activity.funHasMore) {
                        activity.loadFunTrash(append = true)
                    }
                }
            }
        }
    }
}
