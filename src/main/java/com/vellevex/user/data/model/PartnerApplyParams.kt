package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * The other user's id, sent as "receiver_id". The apply, remove and break-love calls share it.
 */
data class PartnerApplyParams(
    @SerializedName("receiver_id") val receiverId: Int
)
