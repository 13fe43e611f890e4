/*
 * Carries a required article_id, content and mood as Gson-mapped JSON fields, while title,
 * weather, next_mood and thumbnail_url default to empty strings.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class EmotionAppendParams(
    @SerializedName("article_id") val articleId: Int,
    @SerializedName("title") val title: String = "",
    @SerializedName("content") val content: String,
    @SerializedName("mood") val mood: String,
    @SerializedName("weather") val weather: String = "",
    @SerializedName("next_mood") val nextMood: String = "",
    @SerializedName("thumbnail_url") val thumbnailUrl: String = ""
)
