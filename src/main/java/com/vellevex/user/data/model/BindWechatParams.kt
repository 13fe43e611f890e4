/*
 * Holds the optional fields of a WeChat-binding request, each null by default.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * mergeConfirm is an Int, matching the field of the same name in BindPhoneParams.
 */
data class BindWechatParams(
    @SerializedName("code") val code: String? = null,
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("openid") val openid: String? = null,
    @SerializedName("platform") val platform: String? = null,
    @SerializedName("merge_confirm") val mergeConfirm: Int? = null
)
