/*
 * Request body pairing an integer version with a platform string.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class VersionCheckParams(
    @SerializedName("version") val version: Int,
    @SerializedName("platform") val platform: String
)
