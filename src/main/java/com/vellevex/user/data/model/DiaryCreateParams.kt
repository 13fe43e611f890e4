package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Body of diary create and update. Every field is non-null, so all are sent. date is
 * "yyyy-MM-dd", time "HH:mm:ss", diaryTimestamp the same moment in epoch seconds as a string;
 * hasPhoto is 1 when the content holds an image; visibleMode is 1 public or 4 private.
 */
data class DiaryCreateParams(
    @SerializedName("title") val title: String,
    @SerializedName("content") val content: String,
    @SerializedName("category") val category: String,
    @SerializedName("mood") val mood: String,
    @SerializedName("date") val date: String,
    @SerializedName("time") val time: String,
    @SerializedName("font_style") val fontStyle: String,
    @SerializedName("font_color") val fontColor: String,
    @SerializedName("font_size") val fontSize: String,
    @SerializedName("background_color") val backgroundColor: String,
    @SerializedName("original_date") val originalDate: String,
    @SerializedName("diary_timestamp") val diaryTimestamp: String,
    @SerializedName("has_photo") val hasPhoto: Int,
    @SerializedName("paper") val paper: Int = 0,
    @SerializedName("visible_mode") val visibleMode: Int,
    @SerializedName("thumbnail_url") val thumbnailUrl: String,
    @SerializedName("weather") val weather: String
)
