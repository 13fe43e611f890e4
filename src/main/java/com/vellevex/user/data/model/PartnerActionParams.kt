package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Accepts or rejects a partner request; the id is the requester's, sent as "from_user_id".
 */
data class PartnerActionParams(
    @SerializedName("from_user_id") val fromUserId: Int
)
