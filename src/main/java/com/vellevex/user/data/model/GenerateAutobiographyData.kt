/*
 * Gson-mapped pair of texts, generated and original, each defaulting to an empty string.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class GenerateAutobiographyData(
    @SerializedName("generated_content")
    val generatedContent: String = "",
    @SerializedName("original_content")
    val originalContent: String = ""
)
