package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Autobiography save response data.
 */
data class AutobiographySaveData(
    @SerializedName("private_diary_id") val privateDiaryId: Int = 0,
    @SerializedName("article_id") val articleId: Int = 0,
    @SerializedName("fun_article_id") val funArticleId: Int = 0,
    @SerializedName("source_diary_id") val sourceDiaryId: Int = 0
)
