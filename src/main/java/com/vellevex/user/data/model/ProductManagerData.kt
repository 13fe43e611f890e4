package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * 产品经理相关数据模型
 */
data class ProductManagerData(
    @SerializedName("monthly_pm") val monthlyPm: MonthlyPmInfo? = null,
    @SerializedName("all_list") val allList: List<AllFeedbackItem> = emptyList(),
    @SerializedName("all_has_more") val allHasMore: Boolean = false,
    @SerializedName("my_feedback_list") val myFeedbackList: List<MyFeedbackItem> = emptyList(),
    @SerializedName("my_has_more") val myHasMore: Boolean = false,
    @SerializedName("stats") val stats: ProductManagerStats = ProductManagerStats(),
)
