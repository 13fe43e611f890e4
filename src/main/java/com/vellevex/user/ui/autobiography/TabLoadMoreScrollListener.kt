/*
 * Scroll listener that asks the activity for the next page of one tab when the user scrolls down
 * near the end of the list.
 */
package com.vellevex.user.ui.autobiography

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

private class TabLoadMoreScrollListener(
    private val activity: AutobiographyActivity,
    private val index: Int
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0) return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        val total = layoutManager.itemCount
        // 滚动到距末尾 3 项以内时加载下一页
        if (total > 0 && lastVisible >= total - 3) {
            activity.loadMore(index)
        }
    }
}
