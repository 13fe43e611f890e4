/*
 * Holds autobiography counts read from JSON: total days plus the public, private, diary and
 * autobiography totals.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Each count stays 0 when its key is absent.
 */
data class AutobiographyStats(
    @SerializedName("total_days") val totalDays: Int = 0,
    @SerializedName("public_count") val publicCount: Int = 0,
    @SerializedName("private_count") val privateCount: Int = 0,
    @SerializedName("diary_count") val diaryCount: Int = 0,
    @SerializedName("autobiography_count") val autobiographyCount: Int = 0
)
