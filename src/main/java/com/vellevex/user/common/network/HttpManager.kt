/*
 * Builds the app's single Gson, OkHttp client and Retrofit instance and creates service interfaces
 * from them. Each request passes authInterceptor, which adds the bearer token, then
 * responseInterceptor, which handles HTTP and business 401 and rewrites other non-2xx statuses to
 * 200, then loggingInterceptor. On a 401 the stored auth is cleared and the listener set through
 * setOnUnauthorizedListener is called, and further calls are suppressed for 3 seconds.
 */
package com.vellevex.user.common.network

import android.os.Handler
import android.os.Looper
import com.vellevex.user.common.config.API_TIMEOUT
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.local.StorageManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object HttpManager {

    private const val TAG = "HttpManager"

    /**
     * Stays null until setOnUnauthorizedListener is called; until then a 401 still clears auth but
     * triggers no redirect.
     */
    private var onUnauthorized: (() -> Unit)? = null

    // 防抖标记：避免多个并发请求同时触发 401 回调
    @Volatile
    private var isRedirecting = false

    // ─── Gson ──────────────────────────────────────────────

    val gson: Gson = GsonBuilder()
        .registerTypeAdapterFactory(ApiResponseAdapterFactory())
        .create()

    // ─── 拦截器 ────────────────────────────────────────────

    private val authInterceptor = Interceptor { chain ->
        val token = StorageManager.getInstance().token
        // The token is read again on every request, so a changed token applies to the next call;
        // an empty token leaves out the Authorization header.
        val request = chain.request().newBuilder().apply {
            if (token.isNotEmpty()) {
                addHeader("Authorization", "Bearer $token")
            }
            addHeader("Content-Type", "application/json")
        }.build()
        chain.proceed(request)
    }

    /**
     * 响应拦截器：确保 HTTP 非 2xx 的错误响应也能被 Gson 正常解析
     */
    private val responseInterceptor = Interceptor { chain ->
        var response = chain.proceed(chain.request())
        
        // 判断 HTTP 401（Unauthorized）→ 清除登录信息，跳转登录页
        if (response.code == 401) {
            // The 401 keeps its status, so Retrofit treats it as an HTTP error instead of parsing
            // the body.
            Logger.warn("[HTTP] 401 未授权，清除登录信息", TAG)
            StorageManager.getInstance().clearAuth()
            redirectToLogin()
            return@Interceptor response
        }
        
        // HTTP code 不是 2xx 时，手动构建一个 OK 的 response
        // 这样 retrofit 的 converter 仍可正常解析 body（converter 不检查 HTTP status）
        if (response.code !in 200..299) {
            // Example: a 500 reply with body {"code":500,...} reaches the converter as 200, so the
            // caller gets an ApiResponse with code 500. A business 401 inside such a body is not
            // checked, because this branch returns first.
            val bodyStr = response.body?.string() ?: "{}"
            val mediaType = response.body?.contentType()
                ?: "application/json; charset=utf-8".toMediaTypeOrNull()
            val newBody = bodyStr.toResponseBody(mediaType)
            return@Interceptor response.newBuilder()
                .code(200)
                .message("OK")
                .body(newBody)
                .build()
        }
        
        // 检测业务 code=401（token 过期）
        try {
            // Only 2xx replies reach this point; the whole body is read into memory so it can be
            // checked for a business code and then served again.
            val bodyStr = response.body?.string()
            if (bodyStr != null) {
                try {
                    val json = JsonParser.parseString(bodyStr)
                        .asJsonObject
                    val businessCode = json.get("code")?.asInt
                    // The response is still returned, so the caller also receives the ApiResponse
                    // with code 401.
                    if (businessCode == 401) {
                        Logger.warn("[HTTP] 业务 401 token 过期，清除登录信息", TAG)
                        StorageManager.getInstance().clearAuth()
                        redirectToLogin()
                    }
                } catch (_: Exception) {
                    // body 不是 JSON 对象时跳过业务 code 检查
                }
                // body 已消费，重新创建 response 供后续使用
                val mediaType = response.body?.contentType()
                    ?: "application/json; charset=utf-8".toMediaTypeOrNull()
                val newBody = bodyStr.toResponseBody(mediaType)
                return@Interceptor response.newBuilder().body(newBody).build()
            }
        } catch (_: Exception) {
            // body 读取失败不影响正常流程
        }
        
        response
    }

    /**
     * It is added after responseInterceptor, so it sees the raw server reply: a 500 is logged as
     * 500 even though the caller sees 200.
     */
    private val loggingInterceptor = HttpLoggingInterceptor { message ->
            // 过滤掉成功响应的状态行和结束行日志
            if (!message.startsWith("<-- 200") && !message.startsWith("<-- end HTTP")) {
                Logger.debug(message, "OkHttp")
            }
        }.apply {
            // BASIC level logs only request and response lines, without headers or bodies.
            level = HttpLoggingInterceptor.Level.BASIC
        }

    // ─── OkHttpClient ─────────────────────────────────────

    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .addInterceptor(responseInterceptor)
            .addInterceptor(loggingInterceptor)
            .apply {
                // API_TIMEOUT is taken as milliseconds for connecting, reading and writing alike.
                connectTimeout(API_TIMEOUT, TimeUnit.MILLISECONDS)
                readTimeout(API_TIMEOUT, TimeUnit.MILLISECONDS)
                writeTimeout(API_TIMEOUT, TimeUnit.MILLISECONDS)
            }
            .build()

    // ─── Retrofit（自定义 Gson + ApiResponseAdapterFactory）─

    val retrofit: Retrofit = Retrofit.Builder()
            // The system property "api.base.url" points the app at another server (tests, the start command).
            .baseUrl(System.getProperty("api.base.url", "https://diary.example/api/"))
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

    // ─── 创建 API 服务 ────────────────────────────────────

    fun <T> create(serviceClass: Class<T>): T {
        // Retrofit returns a proxy for the interface, and each call goes through okHttpClient and
        // the gson converter above.
        return retrofit.create(serviceClass)
    }

    inline fun <reified T> createApi(): T = create(T::class.java)

    /**
     * 跳转登录页（带防抖）
     * 多个并发请求同时 401 时，只触发一次登录跳转
     */
    private fun redirectToLogin() {
        if (isRedirecting) {
            return
        }
        isRedirecting = true
        try {
            // The listener runs on the thread that executes the request, not on the main thread,
            // so any UI work must be posted by the listener.
            onUnauthorized?.invoke()
        } catch (e: Exception) {
            Logger.error("[HTTP] 跳转登录页失败", TAG)
        } finally {
            // 3 秒后重置标记，允许后续再次触发
            Handler(Looper.getMainLooper()).postDelayed({
                isRedirecting = false
            }, 3000)
        }
    }

    // ─── 未授权回调 ───────────────────────────────────────

    fun setOnUnauthorizedListener(listener: () -> Unit) {
        // A later call replaces the earlier listener; only one is kept.
        onUnauthorized = listener
    }
}
