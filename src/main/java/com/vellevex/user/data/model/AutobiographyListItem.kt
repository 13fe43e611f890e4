/*
 * Holds one autobiography list entry parsed by Gson from JSON, with each property bound to the
 * snake_case key named in its @SerializedName annotation.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor. Gson starts from these
 * defaults, and a key missing from the JSON leaves 0, 0L or an empty string. Flags such as
 * isPrivate and hasImage are Ints, not Booleans, so callers test their numeric value.
 */
data class AutobiographyListItem(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("article_id")
    val articleId: Int = 0,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("content")
    val content: String = "",
    @SerializedName("content_summary")
    val contentSummary: String = "",
    @SerializedName("thumbnail_url")
    val thumbnailUrl: String = "",
    @SerializedName("visible_mode")
    val visibleMode: Int = 0,
    @SerializedName("is_private")
    val isPrivate: Int = 0,
    @SerializedName("create_time")
    val createTime: Long = 0L,
    @SerializedName("diary_date")
    val diaryDate: String = "",
    @SerializedName("diary_time")
    val diaryTime: Long = 0L,
    @SerializedName("category")
    val category: String = "",
    @SerializedName("mood")
    val mood: String = "",
    @SerializedName("weather")
    val weather: String = "",
    @SerializedName("has_image")
    val hasImage: Int = 0,
    @SerializedName("fragment_count")
    val fragmentCount: Int = 0,
    @SerializedName("creator_nickname")
    val creatorNickname: String = "",
    @SerializedName("creator_avatar")
    val creatorAvatar: String = "",
    @SerializedName("creator_uid")
    val creatorUid: String = "",
    @SerializedName("first_fragment_id")
    val firstFragmentId: Int = 0
)
