/*
 * Pull-to-refresh handler for one tab that reloads from page 1 unless a load is already running.
 */
package com.vellevex.user.ui.autobiography

private class TabRefreshAction(
    private val activity: AutobiographyActivity,
    private val index: Int,
    private val holder: AutobiographyActivity.TabPagerAdapter.TabViewHolder
) : () -> Unit {
    override fun invoke() {
        // A running load takes priority, so this pull only stops the spinner.
        if (activity.isLoadings[index]) {
            holder.pullRefresh.setRefreshing(false)
            return
        }
        activity.pages[index] = 1
        activity.hasMores[index] = true
        activity.loadTabData(index, refresh = true)
    }
}
