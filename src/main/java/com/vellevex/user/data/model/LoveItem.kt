/*
 * Holds one love entry as Gson reads it from JSON, each property tied to its JSON key by
 * @SerializedName.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; Gson builds
 * through it, and keys missing from the JSON leave 0 or an empty string, not null. The key
 * loveCategory is camelCase while every other key is snake_case.
 */
data class LoveItem(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("content") val content: String = "",
    @SerializedName("content_summary") val contentSummary: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("mood") val mood: String = "",
    @SerializedName("next_mood") val nextMood: String = "",
    @SerializedName("weather") val weather: String = "",
    @SerializedName("thumbnail_url") val thumbnailUrl: String = "",
    @SerializedName("loveCategory") val loveCategory: String = "",
    @SerializedName("fragment_count") val fragmentCount: Int = 0,
    @SerializedName("create_time") val createTime: Long = 0,
    @SerializedName("update_time") val updateTime: Long = 0,
    @SerializedName("creator_nickname") val creatorNickname: String = "",
    @SerializedName("creator_avatar") val creatorAvatar: String = "",
    @SerializedName("creator_uid") val creatorUid: String = "",
    @SerializedName("first_fragment_id") val firstFragmentId: Int = 0
)
