/*
 * Generic envelope for server replies; Gson maps JSON keys through SerializedName, so msg comes
 * from "message".
 */
package com.vellevex.user.common.network

import com.google.gson.annotations.SerializedName

/**
 * API 响应格式
 * { "code": 200, "message": "操作成功", "data": {...}, "timestamp": ... }
 */
data class ApiResponse<T>(
    @SerializedName("code") val code: Int,
    @SerializedName("message") val msg: String?,
    @SerializedName("data") val data: T,
    @SerializedName("timestamp") val timestamp: Long = 0
) {
    /**
     * Only code 200 counts; other 2xx codes such as 201 give false.
     */
    val isSuccess: Boolean get() = code == 200
}
