/*
 * Hands a generated autobiography to the editor screen: it hides loading, starts
 * AutobiographyEditActivity with the diary's title, date, mood, weather and challenge data, then
 * passes false to the button state.
 */
package com.vellevex.user.ui.fundiary

import com.vellevex.user.ui.autobiography.AutobiographyEditActivity

/**
 * The timestamp is sent as its decimal string, a null challengeTitle becomes empty, and nextMood
 * is generated only when funType is emotion.
 */
internal fun FunEditActivity.submitGeneratedAutobiography(
    generatedContent: String,
    diaryTimestamp: Long,
    htmlContent: String,
    diaryDate: String,
    challengeTitle: String?,
    challengeId: Int,
    isNewChallenge: Boolean,
) {
    dismissLoading()
    // The two parameters after funType keep their defaults
    AutobiographyEditActivity.start(
        this,
        htmlContent,
        generatedContent,
        binding.etDiaryTitle.text.toString().trim(),
        "private_1",
        diaryDate,
        diaryTimestamp.toString(),
        funType,
        sourceVisibleMode = funVisibleMode,
        mood = normalizeMoodForSubmit().trim(),
        nextMood = if (funType == "emotion") generateNextMood() else "",
        weather = normalizeWeatherForSubmit().trim(),
        challengeTitle = challengeTitle.orEmpty(),
        challengeId = challengeId,
        isNewChallenge = isNewChallenge,
        sourceDraftId = draftId,
    )
    updateAutobiographyButtonState(false)
}
