package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * The plain text (markup already stripped) that the autobiography is generated from.
 */
data class GenerateAutobiographyParams(
    @SerializedName("content") val content: String
)
