package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Updates the autobiography profile's title.
 */
data class UpdateAutobiographyProfileParams(
    @SerializedName("title") val title: String
)
