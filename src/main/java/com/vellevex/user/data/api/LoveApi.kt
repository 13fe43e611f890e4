/*
 * Declares the Retrofit calls for love entries and the partner bind flow: a paged list, creating
 * an entry, reading the current partner, and requesting, accepting or rejecting a bind.
 */
package com.vellevex.user.data.api

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.LoveBindActionParams
import com.vellevex.user.data.model.LoveBindParams
import com.vellevex.user.data.model.LoveItem
import com.vellevex.user.data.model.PaginatedData
import com.vellevex.user.data.model.PartnerItem
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LoveApi {

    @GET("love/list")
    suspend fun getList(
        @Query("page") page: Int? = null,
        @Query("limit") limit: Int? = null,
        @Query("status") status: String? = null,
        @Query("scope") scope: String? = null
    ): ApiResponse<PaginatedData<LoveItem>>

    /**
     * Shares the article/create path with EmotionApi.create; only here the response is parsed as
     * LoveItem.
     */
    @POST("article/create")
    suspend fun create(@Body params: Map<String, @JvmSuppressWildcards Any>): ApiResponse<LoveItem>

    @GET("love/partner")
    suspend fun getPartner(): ApiResponse<PartnerItem>

    @POST("love/bind")
    suspend fun bind(@Body params: LoveBindParams): ApiResponse<Unit>

    /**
     * Accept and reject take the same LoveBindActionParams body, distinct from the LoveBindParams
     * used to start a bind.
     */
    @POST("love/acceptBind")
    suspend fun acceptBind(@Body params: LoveBindActionParams): ApiResponse<Unit>

    @POST("love/rejectBind")
    suspend fun rejectBind(@Body params: LoveBindActionParams): ApiResponse<Unit>
}
