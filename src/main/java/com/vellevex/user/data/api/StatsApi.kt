/*
 * Declares the one Retrofit call for the statistics overview, whose type filter is always sent and
 * defaults to all.
 */
package com.vellevex.user.data.api

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.StatsOverview
import retrofit2.http.GET
import retrofit2.http.Query

interface StatsApi {

    @GET("stats/overview")
    suspend fun getOverview(@Query("type") type: String = "all"): ApiResponse<StatsOverview>
}
