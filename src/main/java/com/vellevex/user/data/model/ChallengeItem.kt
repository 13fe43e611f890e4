/*
 * Holds one flat record, parsed from JSON by Gson, that mixes challenge, diary and profile fields.
 * Each property is bound to its JSON key through SerializedName, so renaming a Kotlin property
 * leaves parsing intact, but editing a key string does not.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor Gson can use, and keys
 * missing from the JSON keep these defaults. Keys must match exactly: isActive, startDate and
 * endDate are camelCase, the rest snake_case. Because visibleMode is Any?, Gson stores whatever
 * JSON type arrives, so 1 becomes the Double 1.0.
 */
data class ChallengeItem(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("article_id") val articleId: Int = 0,
        @SerializedName("user_id") val userId: Int = 0,
        @SerializedName("title") val title: String? = null,
        @SerializedName("content_summary") val contentSummary: String? = null,
        @SerializedName("create_time") val createTime: Long = 0,
        @SerializedName("current_day") val currentDay: Int = 0,
        @SerializedName("target_days") val targetDays: Int = 0,

        // --- 个人资料 ---
        @SerializedName("nickname") val nickname: String? = null,
        @SerializedName("avatar") val avatar: String? = null,

        @SerializedName("creator_uid") val creatorUid: String? = null,
        @SerializedName("relation_status") val relationStatus: Int = 0,

        // --- 挑战/日记 (混合字段) ---
        @SerializedName("thumbnail_url") val thumbnailUrl: String? = null,
        @SerializedName("fragment_count") val fragmentCount: Int = 0,
        @SerializedName("challenge_title") val challengeTitle: String? = null,
        @SerializedName("challenge_id") val challengeId: Int = 0,
        @SerializedName("diary_time") val diaryTime: Long = 0,
        @SerializedName("diary_date") val diaryDate: String? = null,
        @SerializedName("mood") val mood: String? = null,
        @SerializedName("weather") val weather: String? = null,
        @SerializedName("duration_mode") val durationMode: Int = 0,
        @SerializedName("visible_mode") val visibleMode: Any? = null,
        @SerializedName("has_unread") val hasUnread: Int = 0,

        @SerializedName("isActive") val isActive: Boolean = false,
        @SerializedName("startDate") val startDate: String? = null,
        @SerializedName("endDate") val endDate: String? = null,

        @SerializedName("first_fragment_id") val firstFragmentId: Int = 0
)
