package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Favorite state of an article for the current user; both flags default to false when absent.
 */
data class FavoriteStatusData(
    /** Whether the current user favorited this article. */
    @SerializedName("favorited") val favorited: Boolean = false,
    /** Whether the current user is the owner. */
    @SerializedName("is_owner") val isOwner: Boolean = false,
)
