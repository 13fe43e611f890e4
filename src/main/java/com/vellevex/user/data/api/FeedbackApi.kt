/*
 * Declares the Retrofit calls for user feedback: submitting it, reading the product-manager view,
 * and liking, hiding or deleting an entry, each with its own typed body.
 */
package com.vellevex.user.data.api

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.FeedbackDeleteParams
import com.vellevex.user.data.model.FeedbackLikeParams
import com.vellevex.user.data.model.FeedbackLikeResult
import com.vellevex.user.data.model.FeedbackParams
import com.vellevex.user.data.model.FeedbackVisibilityParams
import com.vellevex.user.data.model.FeedbackVisibilityResult
import com.vellevex.user.data.model.ProductManagerData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface FeedbackApi {

    @POST("feedback/submit")
    suspend fun submit(@Body params: FeedbackParams): ApiResponse<Unit>

    /**
     * The all and own lists page independently through all_page and my_page, both defaulting to 1
     * and always sent.
     */
    @GET("feedback/productManager")
    suspend fun getProductManager(
        @Query("all_page") allPage: Int = 1,
        @Query("my_page") myPage: Int = 1
    ): ApiResponse<ProductManagerData>

    @POST("feedback/like")
    suspend fun likeFeedback(@Body params: FeedbackLikeParams): ApiResponse<FeedbackLikeResult>

    /**
     * Like likeFeedback this returns a typed result payload, whereas submit and
     * deleteFeedbackByUser return Unit.
     */
    @POST("feedback/toggleVisibility")
    suspend fun toggleFeedbackVisibility(@Body params: FeedbackVisibilityParams): ApiResponse<FeedbackVisibilityResult>

    @POST("feedback/deleteByUser")
    suspend fun deleteFeedbackByUser(@Body params: FeedbackDeleteParams): ApiResponse<Unit>
}
