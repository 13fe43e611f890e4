/*
 * Declares the Retrofit calls for partner relations: a paged list, keyword search, applying,
 * accepting or rejecting a request, removing a partner or breaking the love link, and reading the
 * relation status with one partner.
 */
package com.vellevex.user.data.api

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.PaginatedData
import com.vellevex.user.data.model.PartnerActionParams
import com.vellevex.user.data.model.PartnerApplyParams
import com.vellevex.user.data.model.PartnerItem
import com.vellevex.user.data.model.PartnerSearchData
import com.vellevex.user.data.model.PartnerStatusResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PartnerApi {

    @GET("partner/list")
    suspend fun getList(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 10
    ): ApiResponse<PaginatedData<PartnerItem>>

    @GET("partner/search")
    suspend fun search(@Query("keyword") keyword: String): ApiResponse<PartnerSearchData>

    /**
     * apply, remove and breakLove share PartnerApplyParams, while accept and reject share
     * PartnerActionParams; accept, reject, remove and breakLove all return an untyped Any payload.
     */
    @POST("partner/apply")
    suspend fun apply(@Body params: PartnerApplyParams): ApiResponse<Unit>

    @POST("partner/accept")
    suspend fun accept(@Body params: PartnerActionParams): ApiResponse<Any>

    @POST("partner/reject")
    suspend fun reject(@Body params: PartnerActionParams): ApiResponse<Any>

    @POST("partner/remove")
    suspend fun remove(@Body params: PartnerApplyParams): ApiResponse<Any>

    @POST("partner/breakLove")
    suspend fun breakLove(@Body params: PartnerApplyParams): ApiResponse<Any>

    /**
     * Keyed by partner_id in the query string rather than a body.
     */
    @GET("partner/status")
    suspend fun getRelationStatus(@Query("partner_id") partnerId: Int): ApiResponse<PartnerStatusResult>
}
