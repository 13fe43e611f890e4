package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * One partner (buddy) row, also the love partner. partnerId is the other user's id and may be 0,
 * in which case callers fall back to id. The two times are strings and may be absent, so they are
 * nullable; callers prefer createTime and fall back to createdAt.
 */
data class PartnerItem(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("partner_id") val partnerId: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("nickname") val nickname: String = "",
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("create_time") val createTime: String? = null,
    @SerializedName("created_at") val createdAt: String? = null
)
