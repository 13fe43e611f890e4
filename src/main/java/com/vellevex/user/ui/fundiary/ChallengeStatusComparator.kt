/*
 * Ranks challenge topics by status so that sorting follows the order in the class comment.
 */
package com.vellevex.user.ui.fundiary

import com.vellevex.user.data.model.ChallengeThemeListItem

/**
 * Orders ongoing, completed, failed, then any other status.
 */
internal class ChallengeStatusComparator : Comparator<ChallengeThemeListItem> {
    override fun compare(a: ChallengeThemeListItem, b: ChallengeThemeListItem): Int {
        fun order(s: String) = when (s) {
            "ongoing" -> 0
            "completed" -> 1
            "failed" -> 2
            else -> 3
        }
        // Every unknown status ranks 3, so such topics tie; ongoing versus failed gives
        // compareValues(0, 2) < 0.
        return compareValues(order(a.challengeStatus), order(b.challengeStatus))
    }
}
