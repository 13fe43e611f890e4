/*
 * Calls loadMore when a downward scroll brings the list within three items of its end, as long as
 * nothing is loading and more pages remain.
 */
package com.vellevex.user.ui.fundiary

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SetupScrollListener(private val controller: FunHubActivity.FeatureScopeController) : RecyclerView.OnScrollListener() {
    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        // Upward scrolls and scrolls with no vertical movement never load.
        if (dy <= 0) return
        if (controller.isLoading || !controller.hasMore) return
        val lm = rv.layoutManager as LinearLayoutManager
        // With 20 items, a last visible position of 17 or more triggers a load.
        if (lm.findLastVisibleItemPosition() >= lm.itemCount - 3) controller.loadMore()
    }
}
