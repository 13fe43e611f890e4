/*
 * Models one emotion record read from JSON by Gson, using the snake_case keys named in each
 * annotation.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor, which
 * lets Gson keep those defaults for missing keys. visible_mode is typed Any? so any JSON kind
 * fits, for example a number arriving as a Double.
 */
data class EmotionItem(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("content_summary") val contentSummary: String = "",
    @SerializedName("mood") val mood: String = "",
    @SerializedName("weather") val weather: String = "",
    @SerializedName("current_mood") val currentMood: String = "",
    @SerializedName("next_mood") val nextMood: String = "",
    @SerializedName("thumbnail_url") val thumbnailUrl: String = "",
    @SerializedName("visible_mode") val visibleMode: Any? = null,
    @SerializedName("fragment_count") val fragmentCount: Int = 0,
    @SerializedName("create_time") val createTime: Long = 0L,
    @SerializedName("creator_nickname") val creatorNickname: String = "",
    @SerializedName("creator_avatar") val creatorAvatar: String = "",
    @SerializedName("creator_uid") val creatorUid: String = "",
    @SerializedName("first_fragment_id") val firstFragmentId: Int = 0
)
