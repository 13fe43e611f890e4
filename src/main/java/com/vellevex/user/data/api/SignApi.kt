/*
 * Declares the Retrofit calls for sign-in: checking in, reading the sign-in status, paging through
 * past sign-ins, and reading and saving sign-in settings.
 */
package com.vellevex.user.data.api

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.PaginatedData
import com.vellevex.user.data.model.SignHistoryItem
import com.vellevex.user.data.model.SignSaveParams
import com.vellevex.user.data.model.SignSettingData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SignApi {

    /**
     * checkIn and getStatus return an untyped Any payload, so callers must inspect its runtime
     * shape.
     */
    @POST("sign/checkin")
    suspend fun checkIn(): ApiResponse<Any>

    @GET("sign/status")
    suspend fun getStatus(): ApiResponse<Any>

    /**
     * History defaults to 15 items a page, against 10 for the trash, article, notification and
     * partner lists.
     */
    @GET("sign/history")
    suspend fun getHistory(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 15
    ): ApiResponse<PaginatedData<SignHistoryItem>>

    @GET("sign/getsetting")
    suspend fun getSetting(): ApiResponse<SignSettingData>

    @POST("sign/saveSetting")
    suspend fun saveSetting(@Body params: SignSaveParams): ApiResponse<Unit>
}
