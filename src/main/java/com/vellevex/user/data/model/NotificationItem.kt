package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

// ---- 通知 ----
data class NotificationItem(
    @SerializedName("id")          val id: Int = 0,
    @SerializedName("article_id")  val articleId: Int = 0,
    @SerializedName("fragment_id") val fragmentId: Int = 0,
    @SerializedName("type")        val type: String = "",
    @SerializedName("is_read")     val isRead: Int = 0,
    @SerializedName("create_time") val createTime: Long = 0,
    @SerializedName("from_user_id")   val fromUserId: Int = 0,
    @SerializedName("article_title")  val articleTitle: String = "",
    @SerializedName("message")        val message: String = ""
)
