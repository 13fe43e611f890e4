/*
 * Body for a password reset request: only newPassword is required, while token, opToken, operator
 * and code default to null.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class ResetPasswordParams(
    @SerializedName("new_password") val newPassword: String,
    @SerializedName("token") val token: String? = null,
    @SerializedName("opToken") val opToken: String? = null,
    @SerializedName("operator") val operator: String? = null,
    @SerializedName("code") val code: String? = null,
)
