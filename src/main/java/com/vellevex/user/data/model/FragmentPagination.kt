package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/** Pagination block used by fragment list responses. */
data class FragmentPagination(
    @SerializedName("page") val page: Int = 1,
    @SerializedName("limit") val limit: Int = 10,
    @SerializedName("total") val total: Int = 0,
    @SerializedName("has_more") val hasMore: Boolean = false,
)
