/*
 * Wipes the home screen's state: clears each tab's data, resets loaded tabs and placeholders,
 * zeroes check-in status, empties both sign caches, then redraws the sign card.
 */
package com.vellevex.user.ui.home

import com.vellevex.user.data.local.StorageManager

internal suspend fun HomeFragment.clearHomeState() {
    tabs.forEach { vm.clearTabData(it.category) }
    tabPagerAdapter.resetLoadedTabs()
    updateAllPlaceholders()
    hasCheckedIn = false
    signStreak = 0
    StorageManager.getInstance().signCache = ""
    StorageManager.getInstance().signSettingCache = ""
    updateSignCardAppearance()
}
