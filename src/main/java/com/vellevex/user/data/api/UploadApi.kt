/*
 * Declares the multipart image upload that returns an UploadResult.
 */
package com.vellevex.user.data.api

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.UploadResult
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

interface UploadApi {

    @Multipart
    @POST("upload/image")
    suspend fun uploadImage(
        @Part image: MultipartBody.Part,
        @PartMap extra: Map<String, @JvmSuppressWildcards RequestBody>
    ): ApiResponse<UploadResult>
}
