package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/** Request body for submitting feedback. */
data class FeedbackParams(
    @SerializedName("content") val content: String,
    @SerializedName("contact") val contact: String,
    @SerializedName("type") val type: Int = 0,
)
