package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Users matching a partner search; an absent list reads as empty.
 */
data class PartnerSearchData(
    @SerializedName("list") val list: List<PartnerSearchResult> = emptyList()
)
