/*
 * Invite counters mapped by Gson, each an Int that defaults to zero.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class InviteStats(
    @SerializedName("inviteCount") val inviteCount: Int = 0,
    @SerializedName("vipDays") val vipDays: Int = 0,
    @SerializedName("vipMonths") val vipMonths: Int = 0
)
