/*
 * Holds streak, contact count and signed values; the counts default to zero and the flag to false.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class SignCacheData(
    @SerializedName("streak") val streak: Int = 0,
    @SerializedName("contact_count") val contactCount: Int = 0,
    @SerializedName("signed") val signed: Boolean = false,
)
