package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/** Request body for favorite actions on an article. */
data class FavoriteParams(
    @SerializedName("article_id") val articleId: Int,
)
