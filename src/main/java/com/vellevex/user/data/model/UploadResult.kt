package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Result of an image or cover upload: the stored file's URL.
 */
data class UploadResult(
    @SerializedName("url") val url: String = ""
)
