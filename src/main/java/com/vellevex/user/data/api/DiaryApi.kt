/*
 * Declares the Retrofit endpoints for diary entries, resolved against the client's base URL
 * because every path is relative. Three read endpoints take the same eight optional filters.
 * Single entries are created, updated and moved to the trash through id-keyed calls, then restored
 * or purged there one at a time or all at once. Further calls cover public and own articles,
 * autobiography generation with its quota and sync, export, and private categories, and each
 * function suspends until the server answers with an ApiResponse.
 */
package com.vellevex.user.data.api

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.AutobiographyQuota
import com.vellevex.user.data.model.CalendarDatesResponse
import com.vellevex.user.data.model.DiaryCreateParams
import com.vellevex.user.data.model.DiaryItem
import com.vellevex.user.data.model.ExportData
import com.vellevex.user.data.model.ExportDiaryParams
import com.vellevex.user.data.model.GenerateAutobiographyData
import com.vellevex.user.data.model.GenerateAutobiographyParams
import com.vellevex.user.data.model.HasAutobiographyData
import com.vellevex.user.data.model.MigrateCategoryParams
import com.vellevex.user.data.model.PaginatedData
import com.vellevex.user.data.model.PrivateCategoryItem
import com.vellevex.user.data.model.SaveCategoryParams
import com.vellevex.user.data.model.SyncAutobiographyParams
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface DiaryApi {

    @GET("diary/list")
    suspend fun getList(
        @Query("keyword") keyword: String? = null,
        @Query("category") category: String? = null,
        @Query("mood") mood: String? = null,
        @Query("start_date") startDate: String? = null,
        @Query("end_date") endDate: String? = null,
        @Query("date") date: String? = null,
        @Query("page") page: Int? = null,
        @Query("limit") limit: Int? = null
    ): ApiResponse<PaginatedData<DiaryItem>>

    /**
     * Same filter set and paged result type as getList with only the path changed, so callers can
     * switch between listing and searching without touching their arguments.
     */
    @GET("diary/search")
    suspend fun search(
        @Query("keyword") keyword: String? = null,
        @Query("category") category: String? = null,
        @Query("mood") mood: String? = null,
        @Query("start_date") startDate: String? = null,
        @Query("end_date") endDate: String? = null,
        @Query("date") date: String? = null,
        @Query("page") page: Int? = null,
        @Query("limit") limit: Int? = null
    ): ApiResponse<PaginatedData<DiaryItem>>

    /**
     * Accepts the paging parameters as well, but the result is a CalendarDatesResponse rather than
     * a PaginatedData page.
     */
    @GET("diary/calendarDates")
    suspend fun getCalendarDates(
        @Query("keyword") keyword: String? = null,
        @Query("category") category: String? = null,
        @Query("mood") mood: String? = null,
        @Query("start_date") startDate: String? = null,
        @Query("end_date") endDate: String? = null,
        @Query("date") date: String? = null,
        @Query("page") page: Int? = null,
        @Query("limit") limit: Int? = null
    ): ApiResponse<CalendarDatesResponse>

    @GET("diary/detail")
    suspend fun getDetail(@Query("id") id: Int): ApiResponse<DiaryItem>

    @POST("diary/create")
    suspend fun create(@Body params: DiaryCreateParams): ApiResponse<DiaryItem>

    /**
     * The id goes in the query string and a full DiaryCreateParams in the body, so an update sends
     * the same body shape as create.
     */
    @PUT("diary/update")
    suspend fun update(
        @Query("id") id: Int,
        @Body params: DiaryCreateParams
    ): ApiResponse<DiaryItem>

    /**
     * A DELETE carries no body here; the id travels only as a query parameter.
     */
    @DELETE("diary/delete")
    suspend fun delete(@Query("id") id: Int): ApiResponse<Unit>

    @POST("diary/batch")
    suspend fun batch(@Body params: Map<String, @JvmSuppressWildcards Any>): ApiResponse<Any>

    /**
     * Unlike getList, paging here is non-null with defaults of 1 and 10 filled in by the Kotlin
     * caller, so page and limit are always sent.
     */
    @GET("diary/trashList")
    suspend fun getTrashList(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 10
    ): ApiResponse<PaginatedData<DiaryItem>>

    /**
     * Single-entry counterpart of restoreAllDiaries, just as permanentDeleteDiary pairs with
     * clearTrash for purging.
     */
    @PUT("diary/trashrestore")
    suspend fun restoreDiary(@Query("id") id: Int): ApiResponse<Unit>

    @DELETE("diary/trashdelete")
    suspend fun permanentDeleteDiary(@Query("id") id: Int): ApiResponse<Unit>

    @PUT("diary/trashrestoreAll")
    suspend fun restoreAllDiaries(): ApiResponse<Unit>

    @DELETE("diary/trashclear")
    suspend fun clearTrash(): ApiResponse<Unit>

    /**
     * Article lists reuse DiaryItem as their element type.
     */
    @GET("article/public")
    suspend fun getPublicArticles(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 10
    ): ApiResponse<PaginatedData<DiaryItem>>

    @GET("article/mylist")
    suspend fun getMyArticles(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 10
    ): ApiResponse<PaginatedData<DiaryItem>>

    /**
     * Keyed by diary_id rather than the id used by the other single-entry calls.
     */
    @GET("diary/hasAutobiography")
    suspend fun hasAutobiography(@Query("diary_id") diaryId: Int): ApiResponse<HasAutobiographyData>

    @POST("diary/generateAutobiography")
    suspend fun generateAutobiography(
        @Body params: GenerateAutobiographyParams
    ): ApiResponse<GenerateAutobiographyData>

    @GET("diary/autobiographyQuota")
    suspend fun getAutobiographyQuota(): ApiResponse<AutobiographyQuota>

    @POST("diary/syncAutobiography")
    suspend fun syncAutobiography(@Body params: SyncAutobiographyParams): ApiResponse<Unit>

    @POST("diary/exportselecteddiaries")
    suspend fun exportSelectedDiaries(@Body params: ExportDiaryParams): ApiResponse<ExportData>

    @GET("diary/privateCategories")
    suspend fun getPrivateCategories(): ApiResponse<List<PrivateCategoryItem>>

    /**
     * Save and migrate return an untyped Any payload, so a caller that needs data from the
     * response must check its runtime type itself.
     */
    @POST("diary/savePrivateCategories")
    suspend fun savePrivateCategories(@Body params: SaveCategoryParams): ApiResponse<Any>

    @POST("diary/migrateCategory")
    suspend fun migrateCategory(@Body params: MigrateCategoryParams): ApiResponse<Any>
}
