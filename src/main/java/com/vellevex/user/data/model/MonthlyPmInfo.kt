package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * 月度小编信息
 * 路径：data/model/MonthlyPmInfo.kt
 */
data class MonthlyPmInfo(
    @SerializedName("user_id")
    val userId: Int = 0,

    @SerializedName("nickname")
    val nickname: String = "",

    @SerializedName("avatar")
    val avatar: String = "",

    @SerializedName("month")
    val month: String = "",

    @SerializedName("adopt_count")
    val adoptCount: Int = 0
)
