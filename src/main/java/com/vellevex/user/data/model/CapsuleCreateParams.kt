package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * 创建时光胶囊
 */
data class CapsuleCreateParams(
    @SerializedName("title") val title: String,
    @SerializedName("content") val content: String,
    @SerializedName("open_time") val openTime: Long,
    @SerializedName("visible_mode") val visibleMode: Int,
    @SerializedName("target_phone") val targetPhone: String = "",
    @SerializedName("target_user_id") val targetUserId: Int = 0,
    @SerializedName("notify_type") val notifyType: Int = 0,
    @SerializedName("thumbnail_url") val thumbnailUrl: String = "",
    @SerializedName("mood") val mood: String = "",            // 心情
    @SerializedName("weather") val weather: String = ""       // 天气
)
