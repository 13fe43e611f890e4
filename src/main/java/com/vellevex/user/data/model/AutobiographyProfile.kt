/*
 * Holds an autobiography's summary figures parsed from JSON, keeping article and word totals apart
 * from the source article and word counts.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class AutobiographyProfile(
    @SerializedName("cover_image")
    val coverImage: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("total_articles")
    val totalArticles: Int = 0,
    @SerializedName("total_words")
    val totalWords: Int = 0,
    @SerializedName("source_articles")
    val sourceArticles: Int = 0,
    @SerializedName("source_words")
    val sourceWords: Int = 0
)
