/*
 * Loads one page of article trash, excluding the autobiography category, into tab 2, replacing or
 * appending, then always clears loading and refresh state.
 */
package com.vellevex.user.ui.trash

import com.vellevex.user.data.repository.ApiRepository

private suspend fun TrashActivity.loadFunTrash(append: Boolean) {
    try {
        // A fresh load restarts at page 1; appending continues from the page stored after the last
        // success.
        val pg = if (append) funPage else 1
        // the third parameter keeps its default value
        val resp = ApiRepository.getArticleTrashListWithCategory(pg, pageSize, excludeCategory = "autobiography")
        // A non-200 code, null data or an exception leaves items, page and tabsLoaded untouched.
        if (resp.code == 200 && resp.data != null) {
            val data = resp.data
            val items = data.list
            funTotal = data.pagination?.total ?: 0
            if (append) funItems.addAll(items) else { funItems.clear(); funItems.addAll(items) }
            // A full page implies more may follow: pageSize 20 with 20 items sets funHasMore true,
            // 7 items sets it false.
            funPage = pg + 1; funHasMore = items.size >= pageSize
            refreshFunAdapter(append)
            tabsLoaded[2] = true
        }
    } catch (_: Exception) {
    } finally { funLoading = false; if (funRefreshing) { getPageViews(2)?.refresh?.setRefreshing(false); funRefreshing = false }; updatePageLoading(2, false) }
}
