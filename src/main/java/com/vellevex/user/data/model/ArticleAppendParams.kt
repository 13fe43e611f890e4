package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Appends a fragment to an existing article. Every field is non-null, so all of them are sent,
 * empty strings included.
 */
data class ArticleAppendParams(
    @SerializedName("article_id") val articleId: Int,
    @SerializedName("title") val title: String,
    @SerializedName("content") val content: String,
    @SerializedName("mood") val mood: String,
    @SerializedName("weather") val weather: String,
    @SerializedName("next_mood") val nextMood: String
)
