/*
 * Declares the Retrofit calls that read version information and check a numeric version, both
 * returning an untyped Any payload.
 */
package com.vellevex.user.data.api

import com.vellevex.user.common.network.ApiResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface VersionApi {

    @GET("version/info")
    suspend fun getVersionInfo(): ApiResponse<Any>

    /**
     * platform defaults to android and is always sent alongside the version number.
     */
    @GET("version/check")
    suspend fun checkVersion(
        @Query("version") version: Int,
        @Query("platform") platform: String = "android"
    ): ApiResponse<Any>
}
