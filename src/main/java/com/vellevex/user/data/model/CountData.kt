/*
 * Wraps a single integer read from the JSON key count, defaulting to 0.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class CountData(
    @SerializedName("count") val count: Int = 0
)
