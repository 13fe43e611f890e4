/*
 * Holds the values for one autobiography edit as an immutable record, and Gson maps each property
 * to the snake_case JSON key named in its SerializedName annotation.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin callers can pass only the ones they need by name.
 * category starts as private_1, sourceVisibleMode as 1, the two numeric ids as 0 and
 * isNewChallenge as false. copy can then change single values.
 */
data class AutobiographyEditNavParams(
    @SerializedName("original_content") val originalContent: String = "",
    @SerializedName("generated_content") val generatedContent: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("category") val category: String = "private_1",
    @SerializedName("diary_date") val diaryDate: String = "",
    @SerializedName("diary_time") val diaryTime: String = "",
    @SerializedName("fun_type") val funType: String = "",
    @SerializedName("source_category") val sourceCategory: String = "",
    @SerializedName("source_diary_id") val sourceDiaryId: Int = 0,
    @SerializedName("source_visible_mode") val sourceVisibleMode: Int = 1,
    @SerializedName("mood") val mood: String = "",
    @SerializedName("next_mood") val nextMood: String = "",
    @SerializedName("weather") val weather: String = "",
    @SerializedName("challenge_title") val challengeTitle: String = "",
    @SerializedName("challenge_id") val challengeId: Int = 0,
    @SerializedName("is_new_challenge") val isNewChallenge: Boolean = false,
    @SerializedName("source_draft_id") val sourceDraftId: String = "",
)
