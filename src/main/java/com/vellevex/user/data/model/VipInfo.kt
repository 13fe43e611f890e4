/*
 * Gson model of membership status that accepts both camelCase and snake_case keys, each key
 * filling its own property.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-arg constructor and Gson leaves absent keys
 * at these defaults.
 */
data class VipInfo(
    @SerializedName("isVip") val isVip: Boolean = false,
    @SerializedName("is_vip") val isVipSnake: Boolean = false,
    @SerializedName("expireTime") val expireTime: String = "",
    @SerializedName("vip_expire_text") val vipExpireText: String = "",
    @SerializedName("daysLeft") val daysLeft: Int = 0,
    @SerializedName("vip_days_left") val vipDaysLeft: Int = 0,
    @SerializedName("vip_type") val vipType: Int = 0,
    @SerializedName("vip_type_text") val vipTypeText: String = ""
)
