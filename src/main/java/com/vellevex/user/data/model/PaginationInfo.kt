package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Nested pagination block of a paged list. Callers read its total before the top-level one.
 */
data class PaginationInfo(
    @SerializedName("total") val total: Int = 0
)
