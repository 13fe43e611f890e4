/*
 * Calls the controller's loadMore while the user scrolls down a linear list, unless a load is
 * already running or no pages remain.
 */
package com.vellevex.user.ui.fundiary

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ThemeListScrollListener(
    private val controller: FunHubActivity.ThemeListController,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0) return
        if (controller.isLoading || !controller.hasMore) return
        val lm = rv.layoutManager as LinearLayoutManager
        // Fires within three items of the end. For example, with 30 items, last visible index 27
        // triggers it.
        if (lm.findLastVisibleItemPosition() >= lm.itemCount - 3) controller.loadMore()
    }
}
