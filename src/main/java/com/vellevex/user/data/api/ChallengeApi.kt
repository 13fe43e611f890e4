/*
 * Declares the Retrofit endpoints for challenges: a filtered list, a reminder check, the user's
 * themes with theme deletion, and creation. All are suspend calls that return ApiResponse, and
 * null query arguments are left out of the URL.
 */
package com.vellevex.user.data.api

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.ChallengeItem
import com.vellevex.user.data.model.ChallengeThemeListItem
import com.vellevex.user.data.model.PaginatedData
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ChallengeApi {

    @GET("challenge/list")
    suspend fun getList(
        @Query("page") page: Int? = null,
        @Query("limit") limit: Int? = null,
        @Query("status") status: String? = null,
        @Query("scope") scope: String? = null,
        @Query("challenge_id") challengeId: Int? = null
    ): ApiResponse<PaginatedData<ChallengeItem>>

    @GET("challenge/checkReminder")
    suspend fun checkReminder(): ApiResponse<ChallengeReminderResult>

    @GET("challenge/myThemes")
    suspend fun getMyTopics(
        @Query("page") page: Int? = null,
        @Query("limit") limit: Int? = null
    ): ApiResponse<PaginatedData<ChallengeThemeListItem>>

    @DELETE("challenge/deleteTheme")
    suspend fun deleteTheme(@Query("id") themeId: Int): ApiResponse<Unit>

    /**
     * Posts to article/create, the same path as ArticleApi.create, but parses the response as a
     * ChallengeItem.
     */
    @POST("article/create")
    suspend fun create(@Body params: Map<String, @JvmSuppressWildcards Any>): ApiResponse<ChallengeItem>
}
