/*
 * Holds a Gson-mapped JSON body whose type key defaults to "emotion", while title, content, both
 * moods, thumbnail_url and visible_mode are required.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * target_phone and target_user_id default to "" and 0, and Gson still writes those keys when no
 * target is given.
 */
data class EmotionCreateParams(
    @SerializedName("type") val type: String = "emotion",
    @SerializedName("title") val title: String,
    @SerializedName("content") val content: String,
    @SerializedName("mood") val mood: String,
    @SerializedName("next_mood") val nextMood: String,
    @SerializedName("thumbnail_url") val thumbnailUrl: String,
    @SerializedName("visible_mode") val visibleMode: Int,
    @SerializedName("target_phone") val targetPhone: String = "",
    @SerializedName("target_user_id") val targetUserId: Int = 0,
    @SerializedName("weather") val weather: String = ""
)
