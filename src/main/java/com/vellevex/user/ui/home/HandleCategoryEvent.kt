/*
 * Reloads home data for every category event except those whose category starts with "private_".
 */
package com.vellevex.user.ui.home

internal suspend fun HomeFragment.handleCategoryEvent(event: Any?) {
    val data = event as? Map<*, *>
    val category = data?.get("category") as? String
    if (category != null && category.startsWith("private_")) {
        return
    }
    loadData()
}
