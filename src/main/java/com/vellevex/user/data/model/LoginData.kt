/*
 * Gson-mapped login result with a token, its expiry and optional user details.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class LoginData(
    @SerializedName("token") val token: String = "",
    @SerializedName("token_expire") val tokenExpire: Long = 0,
    @SerializedName("userInfo") val userInfo: UserInfo? = null,
    @SerializedName("user") val user: UserInfo? = null
) {
    /**
     * Prefers userInfo and falls back to user, so it is null only when both are absent.
     */
    fun resolveUser(): UserInfo? = userInfo ?: user
}
