/*
 * Gson body for creating an entry whose type defaults to love, with title, content, mood, category
 * and thumbnail all required.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Weather and next_mood default to empty strings and visible_mode defaults to 1, so callers may
 * omit them.
 */
data class LoveCreateParams(
    @SerializedName("type") val type: String = "love",
    @SerializedName("title") val title: String,
    @SerializedName("content") val content: String,
    @SerializedName("mood") val mood: String,
    @SerializedName("love_category") val loveCategory: String,
    @SerializedName("thumbnail_url") val thumbnailUrl: String,
    @SerializedName("weather") val weather: String = "",
    @SerializedName("next_mood") val nextMood: String = "",
    @SerializedName("visible_mode") val visibleMode: Int = 1
)
