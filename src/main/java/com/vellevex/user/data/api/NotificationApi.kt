/*
 * Declares the Retrofit calls for the user's notifications: a paged list that can be narrowed by
 * type group, total and unread counts, three scopes of marking items read, and deletion by id.
 */
package com.vellevex.user.data.api

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.ApproveFragmentParams
import com.vellevex.user.data.model.CountData
import com.vellevex.user.data.model.DeleteNotifParams
import com.vellevex.user.data.model.MarkReadByIdParams
import com.vellevex.user.data.model.MarkReadParams
import com.vellevex.user.data.model.NotificationItem
import com.vellevex.user.data.model.PaginatedData
import com.vellevex.user.data.model.UnreadCountData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface NotificationApi {

    /**
     * page and limit default to 1 and 10 and are always sent, while a null type_group is left out
     * of the query so the request carries no group filter.
     */
    @GET("notification/myList")
    suspend fun getList(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 10,
        @Query("type_group") typeGroup: String? = null
    ): ApiResponse<PaginatedData<NotificationItem>>

    @GET("notification/count")
    suspend fun getCount(): ApiResponse<CountData>

    @GET("notification/unreadCount")
    suspend fun unreadCount(): ApiResponse<UnreadCountData>

    /**
     * The mark-read calls differ by scope: a single notification by id, those tied to a fragment,
     * or those tied to an article, each taking its own body type.
     */
    @POST("notification/markReadById")
    suspend fun markReadById(@Body params: MarkReadByIdParams): ApiResponse<Unit>

    @POST("notification/markReadByFragment")
    suspend fun markReadByFragment(@Body params: ApproveFragmentParams): ApiResponse<Unit>

    @POST("notification/markReadByArticle")
    suspend fun markReadByArticle(@Body params: MarkReadParams): ApiResponse<Unit>

    @POST("notification/deleteById")
    suspend fun deleteById(@Body params: DeleteNotifParams): ApiResponse<Unit>
}
