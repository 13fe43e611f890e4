package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Names a fragment and what to do with it ("approve", "reject", "delete"). The approve, delete and
 * mark-read-by-fragment calls all send this body.
 */
data class ApproveFragmentParams(
    @SerializedName("fragment_id") val fragmentId: Int,
    @SerializedName("action") val action: String
)
