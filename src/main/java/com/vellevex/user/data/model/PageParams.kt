package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Pagination parameters for API requests
 */
data class PageParams(
    @SerializedName("page")
    val page: Int = 1,
    
    @SerializedName("limit")
    val limit: Int = 10
)
