package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * 私有分类项
 */
data class PrivateCategoryItem(
    @SerializedName("key") val key: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("icon") val icon: String = "",
    @SerializedName("enabled") val enabled: Boolean = true,
)
