/*
 * Declares the Retrofit calls for emotion entries: a filtered, paged list whose null filters are
 * left out of the query, plus creating an entry and appending to one through the article
 * endpoints.
 */
package com.vellevex.user.data.api

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.EmotionItem
import com.vellevex.user.data.model.PaginatedData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface EmotionApi {

    @GET("emotion/list")
    suspend fun getList(
        @Query("page") page: Int? = null,
        @Query("limit") limit: Int? = null,
        @Query("status") status: String? = null,
        @Query("scope") scope: String? = null,
        @Query("challenge_id") challengeId: Int? = null,
        @Query("group") group: Int? = null
    ): ApiResponse<PaginatedData<EmotionItem>>

    /**
     * Posts to the same article/create path as LoveApi.create, so only the body map differs
     * between the two; here the response is parsed as EmotionItem.
     */
    @POST("article/create")
    suspend fun create(@Body params: Map<String, @JvmSuppressWildcards Any>): ApiResponse<EmotionItem>

    @POST("article/append")
    suspend fun append(@Body params: Map<String, @JvmSuppressWildcards Any>): ApiResponse<Unit>
}
