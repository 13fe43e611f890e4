package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Relation with another user: 0 request pending, 1 partners, -1 (the default when the key is
 * absent) strangers.
 */
data class PartnerStatusResult(
    @SerializedName("relation_status") val relationStatus: Int = -1
)
