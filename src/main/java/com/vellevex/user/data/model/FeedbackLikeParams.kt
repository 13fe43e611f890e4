package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/** Like or cancel-like request for a feedback entry. */
data class FeedbackLikeParams(
    @SerializedName("id") val id: Int,
    @SerializedName("action") val action: String,
)
