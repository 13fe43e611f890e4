package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * 通知列表请求参数（type_group 可选）
 * 路径：data/model/NotifListParams.kt
 */
data class NotifListParams(
    @SerializedName("page")
    val page: Int = 1,

    @SerializedName("limit")
    val limit: Int = 10,

    @SerializedName("type_group")
    val typeGroup: String? = null
)
