/*
 * Declares the Retrofit endpoints for authentication and account management: sending codes,
 * several login routes, reading and updating the profile, identity and password checks, phone and
 * WeChat binding, and requests about deleting the account. Each is a suspend call wrapped in
 * ApiResponse. Some calls take typed parameter classes and others take a plain map, and for the
 * map calls the caller must supply keys the server understands.
 */
package com.vellevex.user.data.api

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.BindPhoneParams
import com.vellevex.user.data.model.BindWechatParams
import com.vellevex.user.data.model.ChangePasswordParams
import com.vellevex.user.data.model.HarmonyOneKeyLoginParams
import com.vellevex.user.data.model.LoginData
import com.vellevex.user.data.model.LoginParams
import com.vellevex.user.data.model.ResetPasswordParams
import com.vellevex.user.data.model.SendCodeParams
import com.vellevex.user.data.model.SmsLoginParams
import com.vellevex.user.data.model.UnbindPhoneParams
import com.vellevex.user.data.model.UnbindWechatParams
import com.vellevex.user.data.model.UserInfo
import com.vellevex.user.data.model.VerifyIdentityData
import com.vellevex.user.data.model.WxAppLoginParams
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AuthApi {

    @POST("auth/send-code")
    suspend fun sendCode(@Body params: SendCodeParams): ApiResponse<Unit>

    /**
     * Every login variant returns LoginData, so one handler can process the result of SMS,
     * password, WeChat app or one-key login alike.
     */
    @POST("auth/login-sms")
    suspend fun loginWithSMS(@Body params: SmsLoginParams): ApiResponse<LoginData>

    @POST("auth/login")
    suspend fun login(@Body params: LoginParams): ApiResponse<LoginData>

    @POST("auth/wxapplogin")
    suspend fun loginWechatApp(@Body params: WxAppLoginParams): ApiResponse<LoginData>

    @POST("auth/harmonyonelogin")
    suspend fun harmonyOneKeyLogin(@Body params: HarmonyOneKeyLoginParams): ApiResponse<LoginData>

    /**
     * Takes no body and no parameters.
     */
    @POST("auth/logout")
    suspend fun logout(): ApiResponse<Unit>

    @GET("auth/userinfo")
    suspend fun getCurrentUserInfo(): ApiResponse<UserInfo>

    /**
     * These map-bodied calls declare Map<String, String>, so only string values can be sent.
     * verifyIdentity widens the value type to Any.
     */
    @POST("auth/phoneauth")
    suspend fun phoneAuth(@Body params: Map<String, String>): ApiResponse<Unit>

    /**
     * phoneVerifyIdentity and wxVerifyIdentity differ only in path, and both return
     * VerifyIdentityData.
     */
    @POST("auth/phoneverifyidentity")
    suspend fun phoneVerifyIdentity(@Body params: Map<String, String>): ApiResponse<VerifyIdentityData>

    @POST("auth/wxverifyidentity")
    suspend fun wxVerifyIdentity(@Body params: Map<String, String>): ApiResponse<VerifyIdentityData>

    @POST("auth/verifypassword")
    suspend fun verifyPassword(@Body params: Map<String, String>): ApiResponse<Unit>

    @POST("auth/updateinfo")
    suspend fun updateUserInfo(@Body params: Map<String, String>): ApiResponse<UserInfo>

    @POST("auth/verifyidentity")
    suspend fun verifyIdentity(@Body params: Map<String, @JvmSuppressWildcards Any>): ApiResponse<VerifyIdentityData>

    @POST("auth/resetpassword")
    suspend fun resetPassword(@Body params: ResetPasswordParams): ApiResponse<Unit>

    @POST("auth/changepassword")
    suspend fun changePassword(@Body params: ChangePasswordParams): ApiResponse<Unit>

    /**
     * bindPhone and bindWechat declare ApiResponse<Any>, so the data payload is whatever the JSON
     * converter builds for an untyped value and has no fixed shape.
     */
    @POST("auth/bindphone")
    suspend fun bindPhone(@Body params: BindPhoneParams): ApiResponse<Any>

    @POST("auth/unbindphone")
    suspend fun unbindPhone(@Body params: UnbindPhoneParams): ApiResponse<Unit>

    @POST("auth/bindwechat")
    suspend fun bindWechat(@Body params: BindWechatParams): ApiResponse<Any>

    @POST("auth/unbindwechat")
    suspend fun unbindWechat(@Body params: UnbindWechatParams): ApiResponse<Unit>

    /**
     * Takes the same UnbindWechatParams as unbindWechat but posts to a different path.
     */
    @POST("auth/wxappunbind")
    suspend fun unbindWechatApp(@Body params: UnbindWechatParams): ApiResponse<Unit>

    /**
     * applyDelete, confirmDelete and cancelDelete are separate posts without a body. This
     * interface enforces no order between them.
     */
    @POST("auth/applydelete")
    suspend fun applyDelete(): ApiResponse<Unit>

    @POST("auth/confirmdelete")
    suspend fun confirmDelete(): ApiResponse<Unit>

    @POST("auth/canceldelete")
    suspend fun cancelDelete(): ApiResponse<Unit>
}
