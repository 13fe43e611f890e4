package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Autobiography save request body.
 */
data class AutobiographySaveParams(
    @SerializedName("original_content") val originalContent: String,
    @SerializedName("generated_content") val generatedContent: String,
    @SerializedName("title") val title: String,
    @SerializedName("source_title") val sourceTitle: String = "",
    @SerializedName("diary_date") val diaryDate: String,
    @SerializedName("diary_time") val diaryTime: String,
    @SerializedName("visible_mode") val visibleMode: Int = 4,
    @SerializedName("source_visible") val sourceVisible: Int? = null,
    @SerializedName("category") val category: String,
    @SerializedName("fun_type") val funType: String? = null,
    @SerializedName("source_category") val sourceCategory: String? = null,
    @SerializedName("source_visible_mode") val sourceVisibleMode: Int? = null,
    @SerializedName("thumbnail_url") val thumbnailUrl: String = "",
    @SerializedName("has_image") val hasImage: Int = 0,
    @SerializedName("mood") val mood: String = "",
    @SerializedName("next_mood") val nextMood: String = "",
    @SerializedName("weather") val weather: String = "",
    @SerializedName("font_style") val fontStyle: String = "",
    @SerializedName("font_color") val fontColor: String = "",
    @SerializedName("font_size") val fontSize: String = "",
    @SerializedName("background_color") val backgroundColor: String = "",
    @SerializedName("challenge_title") val challengeTitle: String = "",
    @SerializedName("challenge_id") val challengeId: Int? = null
)
