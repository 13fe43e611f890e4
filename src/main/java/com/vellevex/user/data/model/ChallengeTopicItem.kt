/*
 * Maps a shorter challenge record through Gson, using six of the keys also used by
 * ChallengeThemeListItem.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Because every property has a default, a no-argument instance is possible.
 */
data class ChallengeTopicItem(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("current_day") val currentDay: Int = 0,
    @SerializedName("target_days") val targetDays: Int = 0,
    @SerializedName("duration_mode") val durationMode: Int = 0,
    @SerializedName("challenge_status") val challengeStatus: String = "",
)
