package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Request body for deleting one feedback entry by its id.
 */
data class FeedbackDeleteParams(
    /** Id of the feedback entry to delete. */
    @SerializedName("id") val id: Int,
)
