/*
 * Fetches the user's invitation statistics as InviteStats.
 */
package com.vellevex.user.data.api

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.InviteStats
import retrofit2.http.GET

interface InviteApi {

    @GET("invite/stats")
    suspend fun getStats(): ApiResponse<InviteStats>
}
