/*
 * Gson body with an optional phone and uid, each null by default.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class LoveBindParams(
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("uid") val uid: Int? = null
)
