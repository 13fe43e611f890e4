/*
 * Pull-to-refresh callback for one tab position: it sets that tab's refreshing flag, then calls
 * its loader without append. Positions outside 0 to 2 do nothing.
 */
package com.vellevex.user.ui.trash

/**
 * 下拉刷新回调
 */
class TrashRefreshAction(
    private val position: Int,
    private val activity: TrashActivity
) : () -> Unit {
    override fun invoke() {
        when (position) {
            0 -> { activity.autoRefreshing = true; activity.loadAutoTrash() }
            1 -> { activity.privateRefreshing = true; activity.loadPrivateTrash() }
            2 -> { activity.funRefreshing = true; activity.loadFunTrash() }
        }
    }
}
