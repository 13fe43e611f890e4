/*
 * Gson model of one message category: key, name, icon, unread count and last message with its
 * time.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * With all defaults, absent JSON keys give empty strings and zeros.
 */
data class MessageCategoryItem(
    @SerializedName("key") val key: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("icon") val icon: String = "",
    @SerializedName("unread") val unread: Int = 0,
    @SerializedName("last_msg") val lastMsg: String = "",
    @SerializedName("last_time") val lastTime: Long = 0
)
