package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Result of a feedback like or cancel-like action.
 */
data class FeedbackLikeResult(
    /** Like count after the action. */
    @SerializedName("like_count") val likeCount: Int = 0,
)
