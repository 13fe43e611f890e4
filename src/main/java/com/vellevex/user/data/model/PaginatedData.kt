package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Paginated response data
 */
data class PaginatedData<T>(
    @SerializedName("list")
    val list: List<T> = emptyList(),
    
    @SerializedName("pagination")
    val pagination: PaginationInfo? = null,
    
    @SerializedName("total")
    val total: Int = 0
)
