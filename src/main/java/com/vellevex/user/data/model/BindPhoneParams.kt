/*
 * Holds the optional fields of a phone-binding request under the JSON keys shown.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null; opToken keeps a camelCase key while access_token
 * and merge_confirm use snake_case.
 */
data class BindPhoneParams(
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("openid") val openid: String? = null,
    @SerializedName("merge_confirm") val mergeConfirm: Int? = null,
    @SerializedName("token") val token: String? = null,
    @SerializedName("opToken") val opToken: String? = null,
    @SerializedName("operator") val operator: String? = null
)
