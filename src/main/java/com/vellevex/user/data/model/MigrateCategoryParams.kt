/*
 * Gson payload naming source and target categories under from_category and to_category, both
 * required.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class MigrateCategoryParams(
    @SerializedName("from_category") val fromCategory: String,
    @SerializedName("to_category") val toCategory: String
)
