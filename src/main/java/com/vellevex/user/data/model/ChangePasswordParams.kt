/*
 * Carries a password change request as JSON, where keys are mostly snake_case but opToken stays
 * camelCase.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only newPassword has no default, so callers must pass it, while every other field may stay null.
 */
data class ChangePasswordParams(
    @SerializedName("old_password") val oldPassword: String? = null,
    @SerializedName("new_password") val newPassword: String,
    // 修改密码二次验证参数
    @SerializedName("verify_type") val verifyType: String? = null,
    @SerializedName("verify_token") val verifyToken: String? = null,
    @SerializedName("token") val token: String? = null,
    @SerializedName("opToken") val opToken: String? = null,
    @SerializedName("operator") val operator: String? = null,
    @SerializedName("code") val code: String? = null
)
