/*
 * Pairs an article id with a visible mode, both sent as integers.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class SetVisibilityParams(
    @SerializedName("article_id") val articleId: Int,
    @SerializedName("visible_mode") val visibleMode: Int,
)
