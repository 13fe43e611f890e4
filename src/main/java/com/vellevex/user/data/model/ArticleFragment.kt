/*
 * Holds one article fragment read from JSON by Gson, with each property bound to its JSON key by
 * SerializedName. Keys in both camelCase and snake_case, such as userId and user_id, map to
 * separate properties, so a value fills only the property whose key it arrived under.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor that Gson can use.
 * A key missing from the JSON therefore keeps its default: 0, an empty string, or null for mood
 * and weather.
 */
data class ArticleFragment(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("articleId") val articleId: Int = 0,
    @SerializedName("userId") val userId: Int = 0,
    @SerializedName("user_id") val userIdSnake: Int = 0,
    @SerializedName("author_id") val authorId: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("mood") val mood: String? = null,
    @SerializedName("next_mood") val nextMood: String = "",
    @SerializedName("weather") val weather: String? = null,
    @SerializedName("theme") val theme: String = "",
    @SerializedName("status") val status: Int = 0,
    @SerializedName("createdAt") val createdAt: String = "",
    @SerializedName("create_time") val createTime: Long = 0,
    @SerializedName("nickname") val nickname: String = "",
    @SerializedName("avatar") val avatar: String = "",
    @SerializedName("author_nickname") val authorNickname: String = "",
    @SerializedName("author_avatar") val authorAvatar: String = "",
    @SerializedName("author_uid") val authorUid: String = ""
)
