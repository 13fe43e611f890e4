/*
 * Takes the same fallback as the error reset: new-topic mode, id 0.
 */
package com.vellevex.user.ui.fundiary

internal fun FunEditActivity.resetChallengeTopicsAfterFetch() {
    isLoadingTopics = false
    isCreatingNewTopic = true
    challengeTopicId = 0
    updateChallengeTopicDisplay()
}
