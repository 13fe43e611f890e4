/*
 * Ends topic loading and falls back to new-topic mode with id 0.
 */
package com.vellevex.user.ui.fundiary

internal fun FunEditActivity.resetChallengeTopicsAfterError() {
    isLoadingTopics = false
    isCreatingNewTopic = true
    challengeTopicId = 0
    updateChallengeTopicDisplay()
}
