/*
 * Declares the Retrofit endpoints for capsules: a paged, filterable list and creation from a
 * free-form map. Retrofit leaves any null query argument to getList out of the request, so callers
 * pass only the filters they need.
 */
package com.vellevex.user.data.api

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.CapsuleItem
import com.vellevex.user.data.model.PaginatedData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CapsuleApi {

    @GET("capsule/list")
    suspend fun getList(
        @Query("page") page: Int? = null,
        @Query("limit") limit: Int? = null,
        @Query("status") status: String? = null,
        @Query("scope") scope: String? = null
    ): ApiResponse<PaginatedData<CapsuleItem>>

    @POST("capsule/create")
    suspend fun create(@Body params: Map<String, @JvmSuppressWildcards Any>): ApiResponse<CapsuleItem>
}
