/*
 * Gives the rest of the app one place to reach every remote endpoint: each public suspend function
 * forwards to one method of a per-feature API interface and returns its ApiResponse unchanged. The
 * interfaces come from HttpManager.create and are held in lazy properties of this singleton, so
 * each is built on first use and then shared by all callers. Some functions first pack loose
 * arguments into a params object or build multipart parts. Nothing here catches exceptions,
 * retries or caches, so failures and result checks belong to the caller.
 */
package com.vellevex.user.data.repository

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.common.network.HttpManager
import com.vellevex.user.data.api.ArticleApi
import com.vellevex.user.data.api.AuthApi
import com.vellevex.user.data.api.AutobiographyApi
import com.vellevex.user.data.api.CapsuleApi
import com.vellevex.user.data.api.ChallengeApi
import com.vellevex.user.data.api.ChallengeReminderResult
import com.vellevex.user.data.api.DiaryApi
import com.vellevex.user.data.api.EmotionApi
import com.vellevex.user.data.api.FeedbackApi
import com.vellevex.user.data.api.InviteApi
import com.vellevex.user.data.api.LoveApi
import com.vellevex.user.data.api.NotificationApi
import com.vellevex.user.data.api.PartnerApi
import com.vellevex.user.data.api.SignApi
import com.vellevex.user.data.api.StatsApi
import com.vellevex.user.data.api.UploadApi
import com.vellevex.user.data.api.VersionApi
import com.vellevex.user.data.api.VipApi
import com.vellevex.user.data.api.VoiceApi
import com.vellevex.user.data.model.ApproveFragmentParams
import com.vellevex.user.data.model.ArticleAppendParams
import com.vellevex.user.data.model.ArticleItem
import com.vellevex.user.data.model.AutobiographyListItem
import com.vellevex.user.data.model.AutobiographyProfile
import com.vellevex.user.data.model.AutobiographyQuota
import com.vellevex.user.data.model.AutobiographySaveData
import com.vellevex.user.data.model.AutobiographySettings
import com.vellevex.user.data.model.AutobiographySettingsParams
import com.vellevex.user.data.model.AutobiographyStats
import com.vellevex.user.data.model.BindPhoneParams
import com.vellevex.user.data.model.BindWechatParams
import com.vellevex.user.data.model.CalendarDatesResponse
import com.vellevex.user.data.model.CapsuleItem
import com.vellevex.user.data.model.ChallengeItem
import com.vellevex.user.data.model.ChallengeThemeListItem
import com.vellevex.user.data.model.ChangePasswordParams
import com.vellevex.user.data.model.CountData
import com.vellevex.user.data.model.DeleteNotifParams
import com.vellevex.user.data.model.DiaryCreateParams
import com.vellevex.user.data.model.DiaryItem
import com.vellevex.user.data.model.EmotionItem
import com.vellevex.user.data.model.ExportData
import com.vellevex.user.data.model.ExportDiaryParams
import com.vellevex.user.data.model.FavoriteParams
import com.vellevex.user.data.model.FavoriteStatusData
import com.vellevex.user.data.model.FeedbackDeleteParams
import com.vellevex.user.data.model.FeedbackLikeParams
import com.vellevex.user.data.model.FeedbackLikeResult
import com.vellevex.user.data.model.FeedbackParams
import com.vellevex.user.data.model.FeedbackVisibilityParams
import com.vellevex.user.data.model.FeedbackVisibilityResult
import com.vellevex.user.data.model.FragmentDeleteResult
import com.vellevex.user.data.model.GenerateAutobiographyData
import com.vellevex.user.data.model.GenerateAutobiographyParams
import com.vellevex.user.data.model.HarmonyOneKeyLoginParams
import com.vellevex.user.data.model.HasAutobiographyData
import com.vellevex.user.data.model.InviteStats
import com.vellevex.user.data.model.LoginData
import com.vellevex.user.data.model.LoginParams
import com.vellevex.user.data.model.LoveBindActionParams
import com.vellevex.user.data.model.LoveBindParams
import com.vellevex.user.data.model.LoveItem
import com.vellevex.user.data.model.MarkReadByIdParams
import com.vellevex.user.data.model.MarkReadParams
import com.vellevex.user.data.model.MigrateCategoryParams
import com.vellevex.user.data.model.NlsTokenData
import com.vellevex.user.data.model.NotificationItem
import com.vellevex.user.data.model.PaginatedData
import com.vellevex.user.data.model.PartnerActionParams
import com.vellevex.user.data.model.PartnerApplyParams
import com.vellevex.user.data.model.PartnerItem
import com.vellevex.user.data.model.PartnerSearchData
import com.vellevex.user.data.model.PartnerStatusResult
import com.vellevex.user.data.model.PayMethodItem
import com.vellevex.user.data.model.PrivateCategoryItem
import com.vellevex.user.data.model.ProductManagerData
import com.vellevex.user.data.model.ResetPasswordParams
import com.vellevex.user.data.model.SaveCategoryParams
import com.vellevex.user.data.model.SendCodeParams
import com.vellevex.user.data.model.SetVisibilityParams
import com.vellevex.user.data.model.SignHistoryItem
import com.vellevex.user.data.model.SignSaveParams
import com.vellevex.user.data.model.SignSettingData
import com.vellevex.user.data.model.SmsLoginParams
import com.vellevex.user.data.model.StatsOverview
import com.vellevex.user.data.model.SyncArticleAutobiographyParams
import com.vellevex.user.data.model.SyncAutobiographyParams
import com.vellevex.user.data.model.UnbindPhoneParams
import com.vellevex.user.data.model.UnbindWechatParams
import com.vellevex.user.data.model.UnreadCountData
import com.vellevex.user.data.model.UpdateAutobiographyProfileParams
import com.vellevex.user.data.model.UploadResult
import com.vellevex.user.data.model.UserInfo
import com.vellevex.user.data.model.VerifyIdentityData
import com.vellevex.user.data.model.VipInfo
import com.vellevex.user.data.model.VipOrderData
import com.vellevex.user.data.model.VipOrderParams
import com.vellevex.user.data.model.VipOrderStatusResult
import com.vellevex.user.data.model.VipPackage
import com.vellevex.user.data.model.VipPayParams
import com.vellevex.user.data.model.VipPayResult
import com.vellevex.user.data.model.VisibilityToggleData
import com.vellevex.user.data.model.WxAppLoginParams

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * API 仓库
 * 封装所有 API 调用，使用 HttpManager 创建接口
 */
object ApiRepository {

    /**
     * Kotlin's default lazy mode is synchronized, so concurrent first calls from several
     * coroutines still yield one AuthApi instance, made on the first auth call. The sibling
     * properties below follow the same pattern.
     */
    private val authApi: AuthApi by lazy {
        HttpManager.create(AuthApi::class.java)
    }

    private val diaryApi: DiaryApi by lazy {
        HttpManager.create(DiaryApi::class.java)
    }

    /**
     * articleApi serves the article section and also createAutobiography near the end, so changes
     * to ArticleApi reach that call too.
     */
    private val articleApi: ArticleApi by lazy {
        HttpManager.create(ArticleApi::class.java)
    }

    private val emotionApi: EmotionApi by lazy {
        HttpManager.create(EmotionApi::class.java)
    }

    private val loveApi: LoveApi by lazy {
        HttpManager.create(LoveApi::class.java)
    }

    private val challengeApi: ChallengeApi by lazy {
        HttpManager.create(ChallengeApi::class.java)
    }

    private val capsuleApi: CapsuleApi by lazy {
        HttpManager.create(CapsuleApi::class.java)
    }

    private val partnerApi: PartnerApi by lazy {
        HttpManager.create(PartnerApi::class.java)
    }

    private val vipApi: VipApi by lazy {
        HttpManager.create(VipApi::class.java)
    }

    private val notificationApi: NotificationApi by lazy {
        HttpManager.create(NotificationApi::class.java)
    }

    private val signApi: SignApi by lazy {
        HttpManager.create(SignApi::class.java)
    }

    private val statsApi: StatsApi by lazy {
        HttpManager.create(StatsApi::class.java)
    }

    private val feedbackApi: FeedbackApi by lazy {
        HttpManager.create(FeedbackApi::class.java)
    }

    private val versionApi: VersionApi by lazy {
        HttpManager.create(VersionApi::class.java)
    }

    private val inviteApi: InviteApi by lazy {
        HttpManager.create(InviteApi::class.java)
    }

    private val voiceApi: VoiceApi by lazy {
        HttpManager.create(VoiceApi::class.java)
    }

    /**
     * Only profile, settings, list, stats and cover-upload calls go through autobiographyApi;
     * creating an autobiography goes through articleApi, and generation or sync from a diary goes
     * through diaryApi.
     */
    private val autobiographyApi: AutobiographyApi by lazy {
        HttpManager.create(AutobiographyApi::class.java)
    }

    /**
     * In this object, uploadApi is read only by uploadImage.
     */
    private val uploadApi: UploadApi by lazy {
        HttpManager.create(UploadApi::class.java)
    }

    // ==================== 认证 API ====================

    suspend fun login(username: String, password: String): ApiResponse<LoginData> {
        // Wraps the two strings into LoginParams in the given order with no checks here, so blank
        // values are sent as they are and rejection, if any, comes back in the response.
        return authApi.login(LoginParams(username, password))
    }

    suspend fun loginWithSMS(phone: String, code: String): ApiResponse<LoginData> {
        // Same wrapping as login, using SmsLoginParams; the code is normally the one requested
        // earlier through sendCode, which this object does not enforce.
        return authApi.loginWithSMS(SmsLoginParams(phone, code))
    }

    suspend fun loginWechatApp(code: String): ApiResponse<LoginData> {
        // Forwards one authorization code, wrapped in WxAppLoginParams.
        return authApi.loginWechatApp(WxAppLoginParams(code))
    }

    suspend fun harmonyOneKeyLogin(token: String, opToken: String, operator: String): ApiResponse<LoginData> {
        // The three values are passed to HarmonyOneKeyLoginParams positionally, so swapping token
        // and opToken at a call site compiles but sends the wrong fields.
        return authApi.harmonyOneKeyLogin(HarmonyOneKeyLoginParams(token, opToken, operator))
    }

    suspend fun logout(): ApiResponse<Unit> {
        // Only makes the remote call; this function itself clears no stored token or user state.
        return authApi.logout()
    }

    suspend fun sendCode(phone: String): ApiResponse<Unit> {
        // Sends a phone number wrapped in SendCodeParams; the response carries no payload.
        return authApi.sendCode(SendCodeParams(phone))
    }

    suspend fun getCurrentUserInfo(): ApiResponse<UserInfo> {
        return authApi.getCurrentUserInfo()
    }

    suspend fun updateUserInfo(params: Map<String, String>): ApiResponse<UserInfo> {
        // The map goes through untouched, so its keys must match what AuthApi.updateUserInfo
        // sends; an empty map is forwarded as is.
        return authApi.updateUserInfo(params)
    }

    suspend fun changePassword(params: ChangePasswordParams): ApiResponse<Unit> {
        return authApi.changePassword(params)
    }

    suspend fun verifyPassword(params: Map<String, String>): ApiResponse<Unit> {
        // Takes a plain string map rather than a typed params class, unlike changePassword and
        // resetPassword.
        return authApi.verifyPassword(params)
    }

    suspend fun resetPassword(params: ResetPasswordParams): ApiResponse<Unit> {
        return authApi.resetPassword(params)
    }

    suspend fun verifyIdentity(params: Map<String, Any>): ApiResponse<VerifyIdentityData> {
        // Takes Map<String, Any>, whereas the phone and WeChat variants below take string-only
        // maps, so non-string values can be passed here only.
        return authApi.verifyIdentity(params)
    }

    suspend fun phoneVerifyIdentity(params: Map<String, String>): ApiResponse<VerifyIdentityData> {
        return authApi.phoneVerifyIdentity(params)
    }

    suspend fun wxVerifyIdentity(params: Map<String, String>): ApiResponse<VerifyIdentityData> {
        return authApi.wxVerifyIdentity(params)
    }

    suspend fun bindPhone(params: BindPhoneParams): ApiResponse<Any> {
        // The result is typed Any, so callers must inspect or cast the payload themselves.
        return authApi.bindPhone(params)
    }

    suspend fun unbindPhone(params: UnbindPhoneParams): ApiResponse<Unit> {
        return authApi.unbindPhone(params)
    }

    suspend fun bindWechat(params: BindWechatParams): ApiResponse<Any> {
        // Like bindPhone, the payload type is Any.
        return authApi.bindWechat(params)
    }

    suspend fun unbindWechat(params: UnbindWechatParams): ApiResponse<Unit> {
        return authApi.unbindWechat(params)
    }

    suspend fun unbindWechatApp(params: UnbindWechatParams): ApiResponse<Unit> {
        // Shares UnbindWechatParams with unbindWechat but calls a separate interface method.
        return authApi.unbindWechatApp(params)
    }

    suspend fun phoneAuth(params: Map<String, String>): ApiResponse<Unit> {
        // Forwards a string map; the response has no payload.
        return authApi.phoneAuth(params)
    }

    suspend fun applyDelete(): ApiResponse<Unit> {
        // The three account-deletion calls take no arguments and are independent requests; any
        // ordering, such as applying before confirming or cancelling, is left to the caller.
        return authApi.applyDelete()
    }

    suspend fun confirmDelete(): ApiResponse<Unit> {
        return authApi.confirmDelete()
    }

    suspend fun cancelDelete(): ApiResponse<Unit> {
        return authApi.cancelDelete()
    }

    // ==================== 日记 API ====================

    suspend fun getDiaryList(
        keyword: String? = null,
        category: String? = null,
        mood: String? = null,
        startDate: String? = null,
        endDate: String? = null,
        date: String? = null,
        page: Int? = null,
        limit: Int? = null
    ): ApiResponse<PaginatedData<DiaryItem>> {
        // The eight filters are passed positionally, so their order must match DiaryApi.getList
        // exactly; every one defaults to null, so getDiaryList() sends no filters at all.
        return diaryApi.getList(keyword, category, mood, startDate, endDate, date, page, limit)
    }

    suspend fun getCalendarDates(
        keyword: String? = null,
        category: String? = null,
        mood: String? = null,
        startDate: String? = null,
        endDate: String? = null,
        date: String? = null,
        page: Int? = null,
        limit: Int? = null
    ): ApiResponse<CalendarDatesResponse> {
        // Accepts the same eight filters in the same order as getDiaryList but returns
        // CalendarDatesResponse instead of a page of diaries.
        return diaryApi.getCalendarDates(keyword, category, mood, startDate, endDate, date, page, limit)
    }

    suspend fun getDiaryDetail(id: Int): ApiResponse<DiaryItem> {
        return diaryApi.getDetail(id)
    }

    suspend fun createDiary(params: DiaryCreateParams): ApiResponse<DiaryItem> {
        return diaryApi.create(params)
    }

    suspend fun updateDiary(id: Int, params: DiaryCreateParams): ApiResponse<DiaryItem> {
        return diaryApi.update(id, params)
    }

    suspend fun deleteDiary(id: Int): ApiResponse<Unit> {
        return diaryApi.delete(id)
    }

    suspend fun searchDiaries(
        keyword: String? = null,
        category: String? = null,
        mood: String? = null,
        startDate: String? = null,
        endDate: String? = null,
        date: String? = null,
        page: Int? = null,
        limit: Int? = null
    ): ApiResponse<PaginatedData<DiaryItem>> {
        // Same filter set and positional order as getDiaryList, sent to DiaryApi.search instead.
        return diaryApi.search(keyword, category, mood, startDate, endDate, date, page, limit)
    }

    suspend fun batchDiary(params: Map<String, Any>): ApiResponse<Any> {
        // The untyped map goes straight through and the result is Any; both shapes depend on the
        // interface method.
        return diaryApi.batch(params)
    }

    suspend fun getTrashList(page: Int = 1, limit: Int = 10): ApiResponse<PaginatedData<DiaryItem>> {
        // Defaults give the first page of ten, so getTrashList() sends page=1 and limit=10.
        return diaryApi.getTrashList(page, limit)
    }

    suspend fun restoreDiary(id: Int): ApiResponse<Unit> {
        // restoreDiary undoes a trash move, whereas permanentDeleteDiary below targets the same id
        // with a separate endpoint.
        return diaryApi.restoreDiary(id)
    }

    suspend fun permanentDeleteDiary(id: Int): ApiResponse<Unit> {
        return diaryApi.permanentDeleteDiary(id)
    }

    suspend fun restoreAllDiaries(): ApiResponse<Unit> {
        // Bulk counterparts of the two id-based trash calls above; neither takes an argument.
        return diaryApi.restoreAllDiaries()
    }

    suspend fun clearTrash(): ApiResponse<Unit> {
        return diaryApi.clearTrash()
    }

    suspend fun exportSelectedDiaries(params: ExportDiaryParams): ApiResponse<ExportData> {
        // Returns ExportData built from the ids or options held in ExportDiaryParams.
        return diaryApi.exportSelectedDiaries(params)
    }

    suspend fun getPrivateCategories(): ApiResponse<List<PrivateCategoryItem>> {
        return diaryApi.getPrivateCategories()
    }

    suspend fun savePrivateCategories(params: SaveCategoryParams): ApiResponse<Any> {
        // savePrivateCategories and migrateCategory both return Any, so callers read the payload
        // untyped.
        return diaryApi.savePrivateCategories(params)
    }

    suspend fun migrateCategory(params: MigrateCategoryParams): ApiResponse<Any> {
        return diaryApi.migrateCategory(params)
    }

    suspend fun generateAutobiography(params: GenerateAutobiographyParams): ApiResponse<GenerateAutobiographyData> {
        // Generation is requested through diaryApi, separate from createAutobiography, which goes
        // through articleApi.
        return diaryApi.generateAutobiography(params)
    }

    suspend fun syncAutobiography(params: SyncAutobiographyParams): ApiResponse<Unit> {
        return diaryApi.syncAutobiography(params)
    }

    suspend fun hasAutobiography(diaryId: Int): ApiResponse<HasAutobiographyData> {
        // Checks one diary by id; the article-side equivalent is hasArticleAutobiography.
        return diaryApi.hasAutobiography(diaryId)
    }

    suspend fun getAutobiographyQuota(): ApiResponse<AutobiographyQuota> {
        // Quota comes from diaryApi rather than autobiographyApi.
        return diaryApi.getAutobiographyQuota()
    }

    suspend fun getPublicArticles(page: Int = 1, limit: Int = 10): ApiResponse<PaginatedData<DiaryItem>> {
        // Both public and own article listings here go through diaryApi and return pages of
        // DiaryItem, unlike the ArticleApi lists below, which return ArticleItem.
        return diaryApi.getPublicArticles(page, limit)
    }

    suspend fun getMyArticles(page: Int = 1, limit: Int = 10): ApiResponse<PaginatedData<DiaryItem>> {
        return diaryApi.getMyArticles(page, limit)
    }

    // ==================== 文章 API ====================

    suspend fun getArticleList(page: Int = 1, limit: Int = 10): ApiResponse<PaginatedData<ArticleItem>> {
        // Named arguments pass only page and limit, so category and any other getList parameters
        // keep the interface defaults.
        return articleApi.getList(page = page, limit = limit)
    }

    suspend fun getArticleListByCategory(
        category: String? = null,
        page: Int? = null,
        limit: Int? = null
    ): ApiResponse<PaginatedData<ArticleItem>> {
        // Calls the same getList as getArticleList, but page and limit here are nullable with null
        // defaults instead of 1 and 10.
        return articleApi.getList(category = category, page = page, limit = limit)
    }

    suspend fun getArticleDetail(id: Int, fragmentPage: Int = 1, fragmentLimit: Int = 20, fromTrash: Int? = null): ApiResponse<ArticleItem> {
        // Fragments of the article are paged separately: getArticleDetail(5) sends id 5, fragment
        // page 1, fragment limit 20 and a null fromTrash.
        return articleApi.getDetail(id, fragmentPage, fragmentLimit, fromTrash)
    }

    suspend fun createArticle(params: Map<String, Any>): ApiResponse<ArticleItem> {
        return articleApi.create(params)
    }

    suspend fun updateArticle(params: Map<String, Any>): ApiResponse<ArticleItem> {
        // There is no separate id argument, unlike updateDiary, so whatever targets the article
        // travels inside the map.
        return articleApi.update(params)
    }

    suspend fun getArticleTrashList(page: Int = 1, limit: Int = 10): ApiResponse<PaginatedData<ArticleItem>> {
        // Only page and limit are named, leaving category and excludeCategory at the interface
        // defaults.
        return articleApi.getTrashList(page = page, limit = limit)
    }

    suspend fun getArticleTrashListWithCategory(
        page: Int = 1, limit: Int = 10,
        category: String? = null, excludeCategory: String? = null
    ): ApiResponse<PaginatedData<ArticleItem>> {
        // Same endpoint as getArticleTrashList, with both category filters passed by name; null
        // leaves a filter unset at the call.
        return articleApi.getTrashList(page = page, limit = limit, category = category, excludeCategory = excludeCategory)
    }

    suspend fun restoreArticle(id: Int): ApiResponse<Unit> {
        return articleApi.restoreArticle(id)
    }

    suspend fun permanentDeleteArticle(id: Int): ApiResponse<Unit> {
        return articleApi.permanentDeleteArticle(id)
    }

    suspend fun clearArticleTrash(): ApiResponse<Unit> {
        // Calls clearArticleTrash with no arguments, so both category filters take the interface
        // defaults.
        return articleApi.clearArticleTrash()
    }

    suspend fun clearArticleTrashWithCategory(
        category: String? = null,
        excludeCategory: String? = null
    ): ApiResponse<Unit> {
        // Same interface method as clearArticleTrash, with both filters passed by name.
        return articleApi.clearArticleTrash(category = category, excludeCategory = excludeCategory)
    }

    suspend fun appendArticle(params: ArticleAppendParams): ApiResponse<Unit> {
        return articleApi.append(params)
    }

    suspend fun hasArticleAutobiography(articleId: Int): ApiResponse<HasAutobiographyData> {
        // Article-side counterpart of hasAutobiography, keyed by article id.
        return articleApi.hasAutobiography(articleId)
    }

    suspend fun syncArticleAutobiography(params: SyncArticleAutobiographyParams): ApiResponse<Unit> {
        return articleApi.syncAutobiography(params)
    }

    suspend fun deleteArticleFragment(params: ApproveFragmentParams): ApiResponse<FragmentDeleteResult> {
        // Uses ApproveFragmentParams, the same type as approveArticleFragment, but calls
        // deleteFragment and returns FragmentDeleteResult.
        return articleApi.deleteFragment(params)
    }

    suspend fun approveArticleFragment(params: ApproveFragmentParams): ApiResponse<Unit> {
        return articleApi.approveFragment(params)
    }

    suspend fun setArticleVisibility(params: SetVisibilityParams): ApiResponse<VisibilityToggleData> {
        // Returns VisibilityToggleData, which carries the result of the change.
        return articleApi.setVisibility(params)
    }

    suspend fun getArticleFavorites(page: Int = 1, limit: Int = 10): ApiResponse<PaginatedData<ArticleItem>> {
        return articleApi.getFavorites(page, limit)
    }

    suspend fun favoriteArticle(params: FavoriteParams): ApiResponse<FavoriteStatusData> {
        // Both favoriting and the status check return FavoriteStatusData.
        return articleApi.favorite(params)
    }

    suspend fun isArticleFavorited(articleId: Int): ApiResponse<FavoriteStatusData> {
        return articleApi.isFavorited(articleId)
    }

    suspend fun getArticleCategories(): ApiResponse<CalendarDatesResponse> {
        // Calls getCalendarDates with no arguments, so it returns the same CalendarDatesResponse
        // as getArticleCalendarDates with every filter left at the interface defaults.
        return articleApi.getCalendarDates()
    }

    suspend fun getArticleCalendarDates(
        category: String? = null,
        excludeCategory: String? = null,
        startDate: String? = null,
        endDate: String? = null
    ): ApiResponse<CalendarDatesResponse> {
        // All four filters are passed by name and default to null here.
        return articleApi.getCalendarDates(category = category, excludeCategory = excludeCategory, startDate = startDate, endDate = endDate)
    }

    suspend fun getMyArticleListByDate(
        category: String? = null,
        excludeCategory: String? = null,
        status: String? = null,
        date: String? = null,
        page: Int? = null,
        limit: Int? = null
    ): ApiResponse<PaginatedData<ArticleItem>> {
        // Shares getMyList with getMyArticleList but passes a different set: excludeCategory and a
        // single date here, against keyword and a date range there.
        return articleApi.getMyList(category = category, excludeCategory = excludeCategory, status = status, date = date, page = page, limit = limit)
    }

    suspend fun getMyArticleList(
        keyword: String? = null,
        category: String? = null,
        status: String? = null,
        startDate: String? = null,
        endDate: String? = null,
        page: Int? = null,
        limit: Int? = null
    ): ApiResponse<PaginatedData<ArticleItem>> {
        // Keyword, category, status and a startDate to endDate range are passed by name; for
        // example getMyArticleList(status = "x") sets only status, page and limit staying null.
        return articleApi.getMyList(keyword = keyword, category = category, status = status, startDate = startDate, endDate = endDate, page = page, limit = limit)
    }

    // ==================== 情绪 API ====================

    suspend fun getEmotionList(
        page: Int = 1,
        limit: Int = 10,
        status: String? = null,
        scope: String? = null
    ): ApiResponse<PaginatedData<EmotionItem>> {
        // The emotion, love and challenge lists share this shape: page 1 and limit 10 by default,
        // with status and scope null unless given.
        return emotionApi.getList(page = page, limit = limit, status = status, scope = scope)
    }

    suspend fun createEmotion(params: Map<String, Any>): ApiResponse<EmotionItem> {
        return emotionApi.create(params)
    }

    suspend fun appendEmotion(params: Map<String, Any>): ApiResponse<Unit> {
        // appendEmotion returns no payload, while createEmotion returns the created EmotionItem.
        return emotionApi.append(params)
    }

    // ==================== 心语 API ====================

    suspend fun getLoveList(
        page: Int = 1,
        limit: Int = 10,
        status: String? = null,
        scope: String? = null
    ): ApiResponse<PaginatedData<LoveItem>> {
        // Same defaults and named forwarding as getEmotionList.
        return loveApi.getList(page = page, limit = limit, status = status, scope = scope)
    }

    suspend fun createLove(params: Map<String, Any>): ApiResponse<LoveItem> {
        return loveApi.create(params)
    }

    suspend fun bindLove(params: LoveBindParams): ApiResponse<Unit> {
        // Bind sends LoveBindParams; accept and reject below both send LoveBindActionParams to
        // different methods.
        return loveApi.bind(params)
    }

    suspend fun acceptLoveBind(params: LoveBindActionParams): ApiResponse<Unit> {
        return loveApi.acceptBind(params)
    }

    suspend fun rejectLoveBind(params: LoveBindActionParams): ApiResponse<Unit> {
        return loveApi.rejectBind(params)
    }

    suspend fun getLovePartner(): ApiResponse<PartnerItem> {
        // Returns PartnerItem, the same model used by the partner list.
        return loveApi.getPartner()
    }

    // ==================== 挑战 API ====================

    suspend fun getChallengeList(
        page: Int = 1,
        limit: Int = 10,
        status: String? = null,
        scope: String? = null
    ): ApiResponse<PaginatedData<ChallengeItem>> {
        // Same defaults and named forwarding as getEmotionList.
        return challengeApi.getList(page = page, limit = limit, status = status, scope = scope)
    }

    suspend fun getChallengeListWithTheme(challengeId: Int, page: Int = 1, limit: Int = 10): ApiResponse<PaginatedData<ChallengeItem>> {
        // challengeId is required here and status and scope are not passed, so they take the
        // interface defaults.
        return challengeApi.getList(page = page, limit = limit, challengeId = challengeId)
    }

    suspend fun createChallenge(params: Map<String, Any>): ApiResponse<ChallengeItem> {
        return challengeApi.create(params)
    }

    suspend fun getChallengeMyTopics(page: Int = 1, limit: Int = 10): ApiResponse<PaginatedData<ChallengeThemeListItem>> {
        // Returns theme items rather than challenge items, paged by position.
        return challengeApi.getMyTopics(page, limit)
    }

    suspend fun checkChallengeReminder(): ApiResponse<ChallengeReminderResult> {
        // Returns ChallengeReminderResult, which comes from the api package rather than the model
        // package.
        return challengeApi.checkReminder()
    }

    suspend fun deleteChallengeTheme(themeId: Int): ApiResponse<Unit> {
        return challengeApi.deleteTheme(themeId)
    }

    // ==================== 胶囊 API ====================

    suspend fun getCapsuleList(page: Int = 1, limit: Int = 10): ApiResponse<PaginatedData<CapsuleItem>> {
        // Defaults of page 1 and limit 10, passed by name.
        return capsuleApi.getList(page = page, limit = limit)
    }

    suspend fun createCapsule(params: Map<String, Any>): ApiResponse<CapsuleItem> {
        return capsuleApi.create(params)
    }

    // ==================== 小灵伴 API ====================

    suspend fun getPartnerList(page: Int = 1, limit: Int = 10): ApiResponse<PaginatedData<PartnerItem>> {
        // page and limit are passed positionally, so their order must match PartnerApi.getList.
        return partnerApi.getList(page, limit)
    }

    suspend fun searchPartner(keyword: String): ApiResponse<PartnerSearchData> {
        return partnerApi.search(keyword)
    }

    suspend fun sendPartnerRequest(params: PartnerApplyParams): ApiResponse<Unit> {
        // Sending a request uses PartnerApplyParams, the same type removePartner sends.
        return partnerApi.apply(params)
    }

    suspend fun getPartnerRelationStatus(partnerId: Int): ApiResponse<PartnerStatusResult> {
        return partnerApi.getRelationStatus(partnerId)
    }

    suspend fun handlePartnerAccept(params: PartnerActionParams): ApiResponse<Any> {
        // Accept and reject share PartnerActionParams and both return Any.
        return partnerApi.accept(params)
    }

    suspend fun handlePartnerReject(params: PartnerActionParams): ApiResponse<Any> {
        return partnerApi.reject(params)
    }

    suspend fun removePartner(params: PartnerApplyParams): ApiResponse<Any> {
        // Removal reuses PartnerApplyParams rather than PartnerActionParams.
        return partnerApi.remove(params)
    }

    // ==================== VIP API ====================

    suspend fun getVipPackages(): ApiResponse<List<VipPackage>> {
        // Packages and pay methods are plain lists rather than pages.
        return vipApi.getPackages()
    }

    suspend fun getVipInfo(): ApiResponse<VipInfo> {
        return vipApi.getInfo()
    }

    suspend fun getPayMethods(): ApiResponse<List<PayMethodItem>> {
        return vipApi.getPayMethods()
    }

    suspend fun createVipOrder(params: VipOrderParams): ApiResponse<VipOrderData> {
        // Nothing here links the three order calls; the caller carries the order details from
        // createVipOrder into payVipOrder and then polls queryVipOrderStatus by its orderNo
        // string.
        return vipApi.createOrder(params)
    }

    suspend fun payVipOrder(params: VipPayParams): ApiResponse<VipPayResult> {
        return vipApi.payOrder(params)
    }

    suspend fun queryVipOrderStatus(orderNo: String): ApiResponse<VipOrderStatusResult> {
        return vipApi.queryOrderStatus(orderNo)
    }

    // ==================== 通知 API ====================

    suspend fun getNotificationUnreadCount(): ApiResponse<UnreadCountData> {
        // Two separate count endpoints with different result types, UnreadCountData and CountData.
        return notificationApi.unreadCount()
    }

    suspend fun getNotificationCount(): ApiResponse<CountData> {
        return notificationApi.getCount()
    }

    suspend fun getNotificationList(typeGroup: String? = null, page: Int = 1, limit: Int = 10): ApiResponse<PaginatedData<NotificationItem>> {
        // typeGroup comes first in this signature but is passed by name, so its position in
        // NotificationApi.getList does not matter; null leaves the group unset.
        return notificationApi.getList(page = page, limit = limit, typeGroup = typeGroup)
    }

    suspend fun markNotificationReadById(params: MarkReadByIdParams): ApiResponse<Unit> {
        return notificationApi.markReadById(params)
    }

    suspend fun markNotificationReadByArticle(params: MarkReadParams): ApiResponse<Unit> {
        // Marking read works either by notification id or by article, each with its own params
        // type.
        return notificationApi.markReadByArticle(params)
    }

    suspend fun deleteNotification(params: DeleteNotifParams): ApiResponse<Unit> {
        return notificationApi.deleteById(params)
    }

    // ==================== 签到 API ====================

    suspend fun getSignStatus(): ApiResponse<Any> {
        // Both sign calls return Any; doSign maps to the interface's checkIn.
        return signApi.getStatus()
    }

    suspend fun doSign(): ApiResponse<Any> {
        return signApi.checkIn()
    }

    suspend fun getSignSetting(): ApiResponse<SignSettingData> {
        return signApi.getSetting()
    }

    suspend fun saveSignSetting(params: SignSaveParams): ApiResponse<Unit> {
        return signApi.saveSetting(params)
    }

    suspend fun getSignHistory(page: Int = 1, limit: Int = 15): ApiResponse<PaginatedData<SignHistoryItem>> {
        // Sign history pages default to 15 items, unlike the 10 used by most lists here.
        return signApi.getHistory(page = page, limit = limit)
    }

    // ==================== 统计 API ====================

    suspend fun getStatsOverview(type: String = "all"): ApiResponse<StatsOverview> {
        // Defaults the overview type to "all" when none is given.
        return statsApi.getOverview(type)
    }

    // ==================== 反馈 API ====================

    suspend fun submitFeedback(params: FeedbackParams): ApiResponse<Unit> {
        return feedbackApi.submit(params)
    }

    suspend fun getProductManager(allPage: Int = 1, myPage: Int = 1): ApiResponse<ProductManagerData> {
        // Two independent page numbers are sent together, one per list in ProductManagerData, both
        // starting at 1.
        return feedbackApi.getProductManager(allPage, myPage)
    }

    suspend fun likeFeedback(params: FeedbackLikeParams): ApiResponse<FeedbackLikeResult> {
        return feedbackApi.likeFeedback(params)
    }

    suspend fun deleteFeedbackByUser(params: FeedbackDeleteParams): ApiResponse<Unit> {
        // Deleting and toggling visibility of feedback both use dedicated params types.
        return feedbackApi.deleteFeedbackByUser(params)
    }

    suspend fun toggleFeedbackVisibility(params: FeedbackVisibilityParams): ApiResponse<FeedbackVisibilityResult> {
        return feedbackApi.toggleFeedbackVisibility(params)
    }

    // ==================== 版本号 API ====================

    suspend fun checkVersion(version: Int): ApiResponse<Any> {
        // The version is sent as an Int and the payload is untyped.
        return versionApi.checkVersion(version)
    }

    suspend fun getVersionInfo(): ApiResponse<Any> {
        return versionApi.getVersionInfo()
    }

    // ==================== 邀请统计 API ====================

    suspend fun getInviteStats(): ApiResponse<InviteStats> {
        return inviteApi.getStats()
    }

    // ==================== 语音 API ====================

    suspend fun getVoiceCredentials(): ApiResponse<Any> {
        // Voice credentials come back as Any, while the NLS token has its own NlsTokenData type.
        return voiceApi.getCredentials()
    }

    suspend fun getNlsToken(): ApiResponse<NlsTokenData> {
        return voiceApi.getNlsToken()
    }

    // ==================== 自传 API ====================

    suspend fun getAutobiographyList(
        type: String = "autobiography",
        status: String? = null,
        page: Int = 1,
        limit: Int = 15
    ): ApiResponse<PaginatedData<AutobiographyListItem>> {
        // Arguments are positional, so their order must match AutobiographyApi.getList;
        // getAutobiographyList() sends "autobiography", null, 1 and 15.
        return autobiographyApi.getList(type, status, page, limit)
    }

    suspend fun getAutobiographyStats(): ApiResponse<AutobiographyStats> {
        return autobiographyApi.getStats()
    }

    suspend fun getAutobiographyProfile(): ApiResponse<AutobiographyProfile> {
        return autobiographyApi.getProfile()
    }

    suspend fun updateAutobiographyProfile(params: UpdateAutobiographyProfileParams): ApiResponse<AutobiographyProfile> {
        // The update returns the resulting AutobiographyProfile.
        return autobiographyApi.updateProfile(params)
    }

    suspend fun getAutobiographySettings(): ApiResponse<AutobiographySettings> {
        return autobiographyApi.getSettings()
    }

    suspend fun saveAutobiographySettings(params: AutobiographySettingsParams): ApiResponse<Any> {
        // Settings are read as a typed model but saving returns Any.
        return autobiographyApi.saveSettings(params)
    }

    suspend fun uploadAutobiographyCover(file: File): ApiResponse<UploadResult> {
        // The media type is fixed to image/jpeg whatever the file holds, and asRequestBody reads
        // the file when the body is written, so the file must still exist when the request is
        // sent.
        val requestBody = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
        // The multipart field is named cover_image and the file's own name is sent as the
        // filename.
        val part = MultipartBody.Part.createFormData("cover_image", file.name, requestBody)
        return autobiographyApi.uploadCover(part)
    }

    // ==================== 创建文章 API ====================

    suspend fun createAutobiography(params: Map<String, Any>): ApiResponse<AutobiographySaveData> {
        // Creation goes through articleApi even though it returns AutobiographySaveData.
        return articleApi.createAutobiography(params)
    }

    // ==================== 上传图片 API ====================

    suspend fun uploadImage(file: File, scene: String = "public"): ApiResponse<UploadResult> {
        // Same fixed image/jpeg body as the cover upload, so the file must still be readable when
        // the request is sent.
        val requestBody = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
        // The multipart field here is named image, unlike cover_image for the autobiography cover.
        val part = MultipartBody.Part.createFormData("image", file.name, requestBody)
        // The scene travels as a separate text/plain part keyed "scene"; without an argument it is
        // "public".
        val sceneBody = mapOf("scene" to scene.toRequestBody("text/plain".toMediaTypeOrNull()))
        return uploadApi.uploadImage(part, sceneBody)
    }
}
