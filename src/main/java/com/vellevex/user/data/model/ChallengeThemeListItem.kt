/*
 * Maps one challenge theme entry from snake_case JSON keys to camelCase properties through Gson's
 * SerializedName. Times are Long, counters and modes are Int, and visible mode and status stay raw
 * strings.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so an instance built without arguments holds zeros and empty
 * strings.
 */
data class ChallengeThemeListItem(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("visible_mode") val visibleMode: String = "",
    @SerializedName("duration_mode") val durationMode: Int = 0,
    @SerializedName("target_days") val targetDays: Int = 0,
    @SerializedName("current_day") val currentDay: Int = 0,
    @SerializedName("start_date") val startDate: Long = 0,
    @SerializedName("fail_time") val failTime: Long = 0,
    @SerializedName("rescue_enabled") val rescueEnabled: Int = 0,
    @SerializedName("rescue_count") val rescueCount: Int = 0,
    @SerializedName("rescue_limit") val rescueLimit: Int = 0,
    @SerializedName("diary_count") val diaryCount: Int = 0,
    @SerializedName("last_diary_time") val lastDiaryTime: Long = 0,
    @SerializedName("progress") val progress: Int = 0,
    @SerializedName("challenge_status") val challengeStatus: String = "",
)
