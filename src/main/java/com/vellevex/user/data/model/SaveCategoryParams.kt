/*
 * Wraps a list of untyped category entries under the categories key.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class SaveCategoryParams(
    @SerializedName("categories") val categories: List<Any>,
)
