/*
 * Gson payload holding just an id, with no default, so callers must pass it.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class MarkReadByIdParams(
    @SerializedName("id") val id: Int
)
