/*
 * Checks that ChallengeStatusComparator orders topics ongoing, then completed, then failed, then
 * any other status, and keeps the input order within each status, as with ids 4 before 6 and 1
 * before 5.
 */
package com.vellevex.user.ui.fundiary

import com.vellevex.user.data.model.ChallengeThemeListItem
import org.junit.Assert.assertEquals
import org.junit.Test

class FunRulesTest {

    @Test
    fun challengeTopicsGoOngoingCompletedFailedThenTheRestKeepingTheirOrder() {
        val topics = listOf("failed" to 1, "other" to 2, "completed" to 3, "ongoing" to 4, "failed" to 5, "ongoing" to 6)
            .map { (status, id) -> ChallengeThemeListItem(id = id, challengeStatus = status) }
        assertEquals(listOf(4, 6, 3, 1, 5, 2), topics.sortedWith(ChallengeStatusComparator()).map { it.id })
    }
}
