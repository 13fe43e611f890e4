/*
 * Logs the login event, resets loaded tabs and placeholders, then reloads tab data and check-in
 * status.
 */
package com.vellevex.user.ui.home

import com.vellevex.user.common.utils.Logger

internal suspend fun HomeFragment.onLoginSuccess() {
    Logger.info("[LOGIN_FLOW] HomeFragment 收到 LOGIN_SUCCESS 事件")
    tabPagerAdapter.resetLoadedTabs()
    updateAllPlaceholders()
    loadData()
    loadSignStatus()
}
