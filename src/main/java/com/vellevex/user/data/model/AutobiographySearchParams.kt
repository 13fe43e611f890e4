package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Search params for autobiography list (type=autobiography, status, page, limit).
 */
data class AutobiographySearchParams(
    @SerializedName("type") val type: String = "autobiography",
    @SerializedName("status") val status: String? = null,
    @SerializedName("page") val page: Int = 1,
    @SerializedName("limit") val limit: Int = 10
)
