/*
 * Holds generation quota data from JSON. Here canGenerate is a real Boolean, and any missing key
 * leaves false or zero.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class AutobiographyQuota(
    @SerializedName("vip_type")
    val vipType: Int = 0,
    @SerializedName("vip_type_text")
    val vipTypeText: String = "",
    @SerializedName("daily_credit")
    val dailyCredit: Int = 0,
    @SerializedName("balance")
    val balance: Int = 0,
    @SerializedName("can_generate")
    val canGenerate: Boolean = false
)
