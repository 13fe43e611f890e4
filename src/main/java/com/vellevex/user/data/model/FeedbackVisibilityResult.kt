package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Result of a visibility update; the flag defaults to 1 when absent.
 */
data class FeedbackVisibilityResult(
    /** Visibility flag after the update. */
    @SerializedName("public_visible") val publicVisible: Int = 1,
)
