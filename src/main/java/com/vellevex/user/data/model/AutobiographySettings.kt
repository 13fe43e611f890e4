/*
 * Holds the autobiography settings that Gson reads from JSON: three on/off values stored as Int,
 * each paired with its own list of categories.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so Gson keeps 0 or an empty list for missing keys; append_categories
 * goes through StringOrArrayAdapter instead of Gson's default list handling.
 */
data class AutobiographySettings(
    @SerializedName("private_enabled") val privateEnabled: Int = 0,
    @SerializedName("private_categories") val privateCategories: List<String> = emptyList(),
    @SerializedName("fun_enabled") val funEnabled: Int = 0,
    @SerializedName("fun_categories") val funCategories: List<String> = emptyList(),
    @SerializedName("append_enabled") val appendEnabled: Int = 0,
    @SerializedName("append_categories")
    @JsonAdapter(StringOrArrayAdapter::class)
    val appendCategories: List<String> = emptyList()
)
