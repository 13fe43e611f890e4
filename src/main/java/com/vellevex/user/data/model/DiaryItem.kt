/*
 * Holds one diary entry as parsed from JSON by Gson, with each property bound by @SerializedName
 * to the snake_case key of the same meaning. The model has no behaviour, so callers read its
 * fields straight after deserialization.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor. Gson
 * can use it, leaving keys absent from the JSON at these defaults rather than at raw JVM zeros.
 * Only contentSummary, mood, weather and thumbnailUrl are nullable, so callers must check just
 * those for null. Flags are typed unevenly: isPrivate, isTop, hasImage, isPasswordProtected and
 * moodChainEnabled are Int, while hasAudio and isReadOnly are Boolean. Each must be read in its
 * own type.
 */
data class DiaryItem(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("content_summary") val contentSummary: String? = null,
    @SerializedName("category") val category: String = "",
    @SerializedName("category_text") val categoryText: String = "",
    @SerializedName("mood") val mood: String? = null,
    @SerializedName("mood_text") val moodText: String = "",
    @SerializedName("weather") val weather: String? = null,
    @SerializedName("diary_date") val diaryDate: String = "",
    @SerializedName("diary_time") val diaryTime: Long = 0,
    @SerializedName("create_time") val createTime: Long = 0,
    @SerializedName("update_time") val updateTime: Long = 0,
    @SerializedName("is_private") val isPrivate: Int = 0,
    @SerializedName("is_top") val isTop: Int = 0,
    @SerializedName("has_audio") val hasAudio: Boolean = false,
    @SerializedName("has_image") val hasImage: Int = 0,
    @SerializedName("thumbnail_url") val thumbnailUrl: String? = null,
    @SerializedName("is_password_protected") val isPasswordProtected: Int = 0,
    @SerializedName("status") val status: Int = 0,
    @SerializedName("font_style") val fontStyle: String = "",
    @SerializedName("font_color") val fontColor: String = "",
    @SerializedName("font_size") val fontSize: String = "",
    @SerializedName("background_color") val backgroundColor: String = "",
    @SerializedName("audio_path") val audioPath: String = "",
    @SerializedName("audio_duration") val audioDuration: Int = 0,
    @SerializedName("password_hint") val passwordHint: String = "",
    @SerializedName("is_read_only") val isReadOnly: Boolean = false,
    @SerializedName("fragment_count") val fragmentCount: Int = 0,
    @SerializedName("challenge_title") val challengeTitle: String = "",
    @SerializedName("challenge_id") val challengeId: Int = 0,
    @SerializedName("current_day") val currentDay: Int = 0,
    @SerializedName("target_days") val targetDays: Int = 0,
    @SerializedName("duration_mode") val durationMode: Int = 0,
    @SerializedName("current_mood") val currentMood: String = "",
    @SerializedName("next_mood") val nextMood: String = "",
    @SerializedName("mood_chain_enabled") val moodChainEnabled: Int = 0
)
