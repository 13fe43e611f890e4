package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson response model for one entry of the public feedback list. Unlike MyFeedbackItem it carries
 * its author (userId, nickname, avatar) and no status. publicVisible alone defaults to 1, so an
 * entry without that key counts as visible.
 */
data class AllFeedbackItem(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("nickname") val nickname: String = "",
    @SerializedName("avatar") val avatar: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("type") val type: Int = 0,
    @SerializedName("adopt_status") val adoptStatus: Int = 0,
    @SerializedName("vip_reward_days") val vipRewardDays: Int = 0,
    @SerializedName("is_monthly_pm") val isMonthlyPm: Int = 0,
    @SerializedName("monthly_pm_month") val monthlyPmMonth: String = "",
    @SerializedName("like_count") val likeCount: Int = 0,
    @SerializedName("create_time") val createTime: Long = 0,
    @SerializedName("adopt_time") val adoptTime: Long = 0,
    @SerializedName("reply") val reply: String = "",
    @SerializedName("public_visible") val publicVisible: Int = 1
)
