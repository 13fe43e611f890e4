/*
 * Gson payload sending article_id with a scope string; both are required.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class MarkReadParams(
    @SerializedName("article_id") val articleId: Int,
    @SerializedName("scope") val scope: String
)
