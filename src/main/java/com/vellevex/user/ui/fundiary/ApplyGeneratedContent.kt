package com.vellevex.user.ui.fundiary

/**
 * Hands the generated text to the autobiography editor.
 */
internal fun ApplyGeneratedContent(
    activity: FunEditActivity,
    generatedContent: String,
    diaryTimestamp: Long,
    htmlContent: String,
    diaryDate: String,
    challengeTitle: String,
    challengeId: Int,
    isNewChallenge: Boolean,
) {
    activity.submitGeneratedAutobiography(
        generatedContent, diaryTimestamp, htmlContent, diaryDate, challengeTitle, challengeId, isNewChallenge
    )
}
