/*
 * Stores the fetched topic list and ends loading, then selects the first topic with status
 * ongoing, or switches to new-topic mode with id 0, and refreshes the display.
 */
package com.vellevex.user.ui.fundiary

import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.model.ChallengeThemeListItem

internal fun FunEditActivity.applyFilteredChallengeTopics(filtered: List<ChallengeThemeListItem>) {
    challengeTopicList = filtered
    Logger.info("[fetchChallengeTopics] filtered.size=${filtered.size}, isCreatingNewTopic=$isCreatingNewTopic")
    isLoadingTopics = false
    val ongoingList = filtered.filter { it.challengeStatus == "ongoing" }
    if (ongoingList.isNotEmpty()) {
        isCreatingNewTopic = false
        // The status match is exact; with several ongoing topics, the first in list order wins.
        challengeTopicId = ongoingList[0].id
    } else {
        isCreatingNewTopic = true
        challengeTopicId = 0
    }
    updateChallengeTopicDisplay()
}
