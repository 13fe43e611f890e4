package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

// ══════════════════════════════════════════════════════════════
//  时光胶囊 API 数据模型
// ══════════════════════════════════════════════════════════════

/**
 * 时光胶囊列表项
 */
data class CapsuleItem(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("article_id") val articleId: Int = 0,
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("content_summary") val contentSummary: String = "",
    @SerializedName("mood") val mood: String = "",             // 心情
    @SerializedName("weather") val weather: String = "",       // 天气
    @SerializedName("open_time") val openTime: Long = 0,
    @SerializedName("isOpened") val isOpened: Boolean = false,
    @SerializedName("thumbnail_url") val thumbnailUrl: String = "",
    @SerializedName("fragment_count") val fragmentCount: Int = 0,
    @SerializedName("create_time") val createTime: Long = 0,
    @SerializedName("creator_nickname") val creatorNickname: String = "",
    @SerializedName("creator_avatar") val creatorAvatar: String = "",
    @SerializedName("creator_uid") val creatorUid: String = "",
    @SerializedName("visible_mode") val visibleMode: Any? = null  // 类型不固定，按原样保留
)
