/*
 * Reads visible_mode as an integer, which is 0 when the key is absent.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class VisibilityToggleData(
    @SerializedName("visible_mode") val visibleMode: Int = 0
)
