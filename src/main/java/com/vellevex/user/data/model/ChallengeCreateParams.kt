/*
 * Builds the JSON body for creating a challenge post, with Gson mapping each property to its
 * snake_case key. Only title and content have no default value, so callers must supply both.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * With Gson's default settings, the null challengeId and targetDays are left out of the JSON,
 * while empty strings are still sent.
 */
data class ChallengeCreateParams(
    @SerializedName("type") val type: String = "challenge",
    @SerializedName("title") val title: String,
    @SerializedName("content") val content: String,

    @SerializedName("challenge_id") val challengeId: Int? = null,

    @SerializedName("challenge_title") val challengeTitle: String = "",

    @SerializedName("duration_mode") val durationMode: Int = 1,
    @SerializedName("target_days") val targetDays: Int? = null,
    @SerializedName("visible_mode") val visibleMode: String = "1",
    @SerializedName("target_user") val targetUser: String = "",
    @SerializedName("thumbnail_url") val thumbnailUrl: String = "",
    @SerializedName("mood") val mood: String = "",
    @SerializedName("weather") val weather: String = ""
)
