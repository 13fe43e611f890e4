package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * 签到历史项
 */
data class SignHistoryItem(
    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("checkin_date")
    val checkinDate: String = "",

    @SerializedName("checkin_time")
    val checkinTime: String = "",

    @SerializedName("streak")
    val streak: Int = 0
)
