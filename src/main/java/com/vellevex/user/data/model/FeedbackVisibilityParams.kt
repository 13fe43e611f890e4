package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Request body for changing a feedback entry's public visibility, sent as an integer flag.
 */
data class FeedbackVisibilityParams(
    /** Id of the feedback entry to update. */
    @SerializedName("id") val id: Int,
    /** Requested visibility flag. */
    @SerializedName("public_visible") val publicVisible: Int,
)
