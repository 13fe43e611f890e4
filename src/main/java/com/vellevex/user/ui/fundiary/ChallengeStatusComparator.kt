package com.vellevex.user.ui.fundiary

import com.vellevex.user.data.model.ChallengeThemeListItem

/**
 * Orders ongoing, completed, failed, then any other status; throws ClassCastException for
 * non-ChallengeThemeListItem values.
 */
internal class ChallengeStatusComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        fun order(s: String) = when (s) {
            "ongoing" -> 0
            "completed" -> 1
            "failed" -> 2
            else -> 3
        }
        // Equal ranks compare as 0, so a stable sort keeps their input order.
        return compareValues(order((a as ChallengeThemeListItem).challengeStatus), order((b as ChallengeThemeListItem).challengeStatus))
    }
}
