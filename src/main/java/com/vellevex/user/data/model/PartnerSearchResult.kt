package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * One user found by a partner search. relationStatus: 0 request pending, 1 already partners, and
 * -1 (the default when the key is absent) no relation.
 */
data class PartnerSearchResult(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("uid") val uid: String = "",
    @SerializedName("nickname") val nickname: String = "",
    @SerializedName("relation_status") val relationStatus: Int = -1
)
