/*
 * Declares the Retrofit endpoints for the autobiography feature: reading settings, profile and
 * stats, listing entries, saving the profile and settings, and uploading a cover image. Each is a
 * suspend call that returns ApiResponse.
 */
package com.vellevex.user.data.api

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.AutobiographyListItem
import com.vellevex.user.data.model.AutobiographyProfile
import com.vellevex.user.data.model.AutobiographySettings
import com.vellevex.user.data.model.AutobiographySettingsParams
import com.vellevex.user.data.model.AutobiographyStats
import com.vellevex.user.data.model.PaginatedData
import com.vellevex.user.data.model.UpdateAutobiographyProfileParams
import com.vellevex.user.data.model.UploadResult
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface AutobiographyApi {

    @GET("autobiography/settings")
    suspend fun getSettings(): ApiResponse<AutobiographySettings>

    /**
     * type defaults to "autobiography" and is always sent. status is left out when null, and page
     * and limit default to 1 and 10.
     */
    @GET("autobiography/list")
    suspend fun getList(
        @Query("type") type: String = "autobiography",
        @Query("status") status: String? = null,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 10
    ): ApiResponse<PaginatedData<AutobiographyListItem>>

    @GET("autobiography/profile")
    suspend fun getProfile(): ApiResponse<AutobiographyProfile>

    @GET("autobiography/stats")
    suspend fun getStats(): ApiResponse<AutobiographyStats>

    @POST("autobiography/updateProfile")
    suspend fun updateProfile(@Body params: UpdateAutobiographyProfileParams): ApiResponse<AutobiographyProfile>

    /**
     * Returns ApiResponse<Any>, so the payload has no fixed model.
     */
    @POST("autobiography/saveSettings")
    suspend fun saveSettings(@Body params: AutobiographySettingsParams): ApiResponse<Any>

    @Multipart
    @POST("autobiography/cover")
    suspend fun uploadCover(@Part image: MultipartBody.Part): ApiResponse<UploadResult>

}
