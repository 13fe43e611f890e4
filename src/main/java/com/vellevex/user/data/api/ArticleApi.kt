/*
 * Declares the Retrofit endpoints for articles: creating, appending and updating, paged lists and
 * calendar dates, detail with paged fragments, favorites, visibility, autobiography links,
 * fragment approval and deletion, and the trash. Every method is a suspend call that returns an
 * ApiResponse envelope, so callers run it inside a coroutine and unwrap the envelope themselves.
 * Trashed articles come back from getTrashList and are handled by id through restoreArticle or
 * permanentDeleteArticle, or cleared in bulk through clearArticleTrash.
 */
package com.vellevex.user.data.api

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.ApproveFragmentParams
import com.vellevex.user.data.model.ArticleAppendParams
import com.vellevex.user.data.model.ArticleItem
import com.vellevex.user.data.model.AutobiographySaveData
import com.vellevex.user.data.model.CalendarDatesResponse
import com.vellevex.user.data.model.FavoriteParams
import com.vellevex.user.data.model.FavoriteStatusData
import com.vellevex.user.data.model.FragmentDeleteResult
import com.vellevex.user.data.model.HasAutobiographyData
import com.vellevex.user.data.model.PaginatedData
import com.vellevex.user.data.model.SetVisibilityParams
import com.vellevex.user.data.model.SyncArticleAutobiographyParams
import com.vellevex.user.data.model.VisibilityToggleData
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface ArticleApi {

    @POST("article/create")
    suspend fun create(@Body params: Map<String, @JvmSuppressWildcards Any>): ApiResponse<ArticleItem>

    @POST("article/append")
    suspend fun append(@Body params: ArticleAppendParams): ApiResponse<Unit>

    @GET("article/detail")
    suspend fun getDetail(
        @Query("id") id: Int,
        @Query("fragment_page") fragmentPage: Int = 1,
        @Query("fragment_limit") fragmentLimit: Int = 20,
        @Query("from_trash") fromTrash: Int? = null
    ): ApiResponse<ArticleItem>

    /**
     * Uses PUT and passes the id as a query parameter rather than in a body.
     */
    @PUT("article/trashrestore")
    suspend fun restoreArticle(@Query("id") id: Int): ApiResponse<Unit>

    /**
     * All filters default to null, and Retrofit drops null query parameters, so getList() with no
     * arguments sends no query string at all, not even page or limit.
     */
    @GET("article/list")
    suspend fun getList(
        @Query("keyword") keyword: String? = null,
        @Query("category") category: String? = null,
        @Query("exclude_category") excludeCategory: String? = null,
        @Query("status") status: String? = null,
        @Query("start_date") startDate: String? = null,
        @Query("end_date") endDate: String? = null,
        @Query("date") date: String? = null,
        @Query("page") page: Int? = null,
        @Query("limit") limit: Int? = null
    ): ApiResponse<PaginatedData<ArticleItem>>

    /**
     * Accepts exactly the same filter set as getList, page and limit included, but returns a
     * CalendarDatesResponse instead of a page of articles.
     */
    @GET("article/calendarDates")
    suspend fun getCalendarDates(
        @Query("keyword") keyword: String? = null,
        @Query("category") category: String? = null,
        @Query("exclude_category") excludeCategory: String? = null,
        @Query("status") status: String? = null,
        @Query("start_date") startDate: String? = null,
        @Query("end_date") endDate: String? = null,
        @Query("date") date: String? = null,
        @Query("page") page: Int? = null,
        @Query("limit") limit: Int? = null
    ): ApiResponse<CalendarDatesResponse>

    /**
     * Unlike getList, page and limit are non-null here with defaults of 1 and 10, so both keys are
     * always sent.
     */
    @GET("article/favorites")
    suspend fun getFavorites(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 10
    ): ApiResponse<PaginatedData<ArticleItem>>

    /**
     * Has the same parameter list and the same null-omitting behaviour as getList, and returns the
     * same paged ArticleItem type.
     */
    @GET("article/myList")
    suspend fun getMyList(
        @Query("keyword") keyword: String? = null,
        @Query("category") category: String? = null,
        @Query("exclude_category") excludeCategory: String? = null,
        @Query("status") status: String? = null,
        @Query("start_date") startDate: String? = null,
        @Query("end_date") endDate: String? = null,
        @Query("date") date: String? = null,
        @Query("page") page: Int? = null,
        @Query("limit") limit: Int? = null
    ): ApiResponse<PaginatedData<ArticleItem>>

    /**
     * page and limit are always sent. category and exclude_category are sent only when non-null,
     * and clearArticleTrash accepts the same pair.
     */
    @GET("article/trashList")
    suspend fun getTrashList(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 10,
        @Query("category") category: String? = null,
        @Query("exclude_category") excludeCategory: String? = null
    ): ApiResponse<PaginatedData<ArticleItem>>

    /**
     * The response carries VisibilityToggleData back, so the caller receives visibility data from
     * the server and not just a success flag.
     */
    @POST("article/setVisibility")
    suspend fun setVisibility(@Body params: SetVisibilityParams): ApiResponse<VisibilityToggleData>

    @POST("article/syncAutobiography")
    suspend fun syncAutobiography(@Body params: SyncArticleAutobiographyParams): ApiResponse<Unit>

    /**
     * Keyed by article_id, while getDetail uses id for the same kind of value.
     */
    @GET("article/hasAutobiography")
    suspend fun hasAutobiography(@Query("article_id") articleId: Int): ApiResponse<HasAutobiographyData>

    /**
     * Another free-form map body. It returns AutobiographySaveData rather than the article.
     */
    @POST("article/createAutobiography")
    suspend fun createAutobiography(
        @Body params: Map<String, @JvmSuppressWildcards Any>
    ): ApiResponse<AutobiographySaveData>

    @GET("article/isFavorited")
    suspend fun isFavorited(@Query("article_id") articleId: Int): ApiResponse<FavoriteStatusData>

    /**
     * Returns the same FavoriteStatusData as isFavorited, so one model covers both reading and
     * changing the favorite state.
     */
    @POST("article/favorite")
    suspend fun favorite(@Body params: FavoriteParams): ApiResponse<FavoriteStatusData>

    /**
     * Takes a free-form map like create and returns an ArticleItem.
     */
    @POST("article/update")
    suspend fun update(
        @Body params: Map<String, @JvmSuppressWildcards Any>
    ): ApiResponse<ArticleItem>

    /**
     * approveFragment and deleteFragment take the same ApproveFragmentParams body. Only
     * deleteFragment returns data, a FragmentDeleteResult.
     */
    @POST("article/approveFragment")
    suspend fun approveFragment(@Body params: ApproveFragmentParams): ApiResponse<Unit>

    @POST("article/deleteFragment")
    suspend fun deleteFragment(@Body params: ApproveFragmentParams): ApiResponse<FragmentDeleteResult>

    /**
     * Uses HTTP DELETE with the id in the query string, like restoreArticle.
     */
    @DELETE("article/trashdelete")
    suspend fun permanentDeleteArticle(@Query("id") id: Int): ApiResponse<Unit>

    /**
     * With both filters null, no query parameters are sent. Otherwise the same category pair that
     * getTrashList accepts is passed along.
     */
    @DELETE("article/trashclear")
    suspend fun clearArticleTrash(
        @Query("category") category: String? = null,
        @Query("exclude_category") excludeCategory: String? = null
    ): ApiResponse<Unit>
}
