/*
 * Counts of adopted feedback and VIP days as reported by the server; all three default to zero.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class ProductManagerStats(
    @SerializedName("total_adopted") val totalAdopted: Int = 0,
    @SerializedName("my_adopted_count") val myAdoptedCount: Int = 0,
    @SerializedName("my_total_vip_days") val myTotalVipDays: Int = 0,
)
