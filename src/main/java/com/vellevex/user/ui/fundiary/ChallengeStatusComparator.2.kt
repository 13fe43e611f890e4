/*
 * Orders challenge theme items by status: ongoing first, then completed, then failed, then any
 * other status.
 */
package com.vellevex.user.ui.fundiary

import com.vellevex.user.data.model.ChallengeThemeListItem

private class ChallengeThemeListItemStatusComparator : Comparator<ChallengeThemeListItem> {
    override fun compare(o1: ChallengeThemeListItem, o2: ChallengeThemeListItem): Int {
        fun rank(status: String) = when (status) {
            "ongoing" -> 0
            "completed" -> 1
            "failed" -> 2
            else -> 3
        }
        // Every unknown status ranks 3, so those items tie with each other.
        return compareValues(rank(o1.challengeStatus), rank(o2.challengeStatus))
    }
}
