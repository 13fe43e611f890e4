package com.vellevex.user.data.api

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.NlsTokenData
import retrofit2.http.GET

/**
 * 语音相关 API：NLS Token、语音服务凭证
 */
interface VoiceApi {

    /** 获取 NLS 语音服务的 Token */
    @GET("nls/token")
    suspend fun getNlsToken(): ApiResponse<NlsTokenData>

    /** 获取语音服务凭证 */
    @GET("voice/credentials")
    suspend fun getCredentials(): ApiResponse<Any>
}
