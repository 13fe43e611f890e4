/*
 * Carries autobiography settings out as JSON, using the same keys as AutobiographySettings.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * The private and fun fields are required, but the append pair defaults to null, and Gson by
 * default leaves null fields out of its output.
 */
data class AutobiographySettingsParams(
    @SerializedName("private_enabled") val privateEnabled: Int,
    @SerializedName("private_categories") val privateCategories: List<String>,
    @SerializedName("fun_enabled") val funEnabled: Int,
    @SerializedName("fun_categories") val funCategories: List<String>,
    @SerializedName("append_enabled") val appendEnabled: Int? = null,
    @SerializedName("append_categories") val appendCategories: List<String>? = null
)
