package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/** Single-key object returned by the export endpoints. */
data class ExportData(
    /** URL of the exported content. */
    @SerializedName("url") val url: String = "",
)
