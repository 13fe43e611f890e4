/*
 * Loads one page of private trash into tab 1, replacing or appending, and always resets loading
 * and pull-to-refresh state afterwards.
 */
package com.vellevex.user.ui.trash

import com.vellevex.user.data.repository.ApiRepository

private suspend fun TrashActivity.loadPrivateTrash(append: Boolean) {
    try {
        // Only an append reads privatePage; any fresh load fetches page 1 and clears the list.
        val pg = if (append) privatePage else 1
        val resp = ApiRepository.getTrashList(pg, pageSize)
        // On failure the finally block still ends loading without marking the tab loaded.
        if (resp.code == 200 && resp.data != null) {
            val data = resp.data
            val items = data.list
            privateTotal = data.pagination?.total ?: 0
            if (append) privateItems.addAll(items) else { privateItems.clear(); privateItems.addAll(items) }
            // The next page is stored as pg + 1, and a short page, e.g. 3 of 20, stops further
            // paging.
            privatePage = pg + 1; privateHasMore = items.size >= pageSize
            refreshPrivateAdapter(append)
            tabsLoaded[1] = true
        }
    } catch (_: Exception) {
    } finally { privateLoading = false; if (privateRefreshing) { getPageViews(1)?.refresh?.setRefreshing(false); privateRefreshing = false }; updatePageLoading(1, false) }
}
