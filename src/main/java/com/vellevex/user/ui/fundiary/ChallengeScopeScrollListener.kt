/*
 * Asks the controller for another page as the user scrolls down the challenge list, ignoring
 * upward scrolls, running loads and exhausted lists.
 */
package com.vellevex.user.ui.fundiary

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * ChallengeScopeScrollListener — triggers pagination when the user scrolls near
 * the bottom of the challenge RecyclerView.
 */
class ChallengeScopeScrollListener(
    private val controller: FunHubActivity.ChallengeScopeController
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0 || controller.isLoading || !controller.hasMore) return

        val lm = rv.layoutManager as LinearLayoutManager
        val lastVisible = lm.findLastVisibleItemPosition()
        // With 20 items, the last visible position reaching 17 or more triggers loadMore.
        if (lastVisible >= lm.itemCount - 3) {
            controller.loadMore()
        }
    }
}
