/*
 * Turns two kinds of feedback entries into one immutable display record, so a single UI path can
 * render either kind. The two companion factories copy the shared fields one by one and fill the
 * rest with fixed values. Public-list entries keep their author fields and show an avatar. The
 * user's own entries keep their real status but get blank author fields.
 */
package com.vellevex.user.ui.productmanager

import com.vellevex.user.data.model.AllFeedbackItem
import com.vellevex.user.data.model.MyFeedbackItem

/** 统一展示模型，从任一实体构造 */
data class FeedbackUIData(
    val id: Int,
    val userId: Int,
    val nickname: String,
    val avatar: String,
    val content: String,
    val type: Int,
    val status: Int,
    val adoptStatus: Int,
    val adoptTime: Long,
    val vipRewardDays: Int,
    val isMonthlyPm: Int,
    val monthlyPmMonth: String,
    val createTime: Long,
    val reply: String,
    val showAvatar: Boolean,
    val likeCount: Int = 0,
    val publicVisible: Int = 1
) {
    companion object {
        /**
         * Status is always 0 for records built here, so status cannot distinguish these entries.
         * showAvatar is true, matching the copied nickname and avatar.
         */
        fun fromAll(item: AllFeedbackItem) = FeedbackUIData(
            id = item.id,
            userId = item.userId,
            nickname = item.nickname,
            avatar = item.avatar,
            content = item.content,
            type = item.type,
            status = 0,
            adoptStatus = item.adoptStatus,
            adoptTime = item.adoptTime,
            vipRewardDays = item.vipRewardDays,
            isMonthlyPm = item.isMonthlyPm,
            monthlyPmMonth = item.monthlyPmMonth,
            createTime = item.createTime,
            reply = item.reply,
            showAvatar = true,
            likeCount = item.likeCount,
            publicVisible = item.publicVisible
        )

        /**
         * userId becomes 0 and nickname and avatar become empty strings. Because showAvatar is
         * false here and always true in fromAll, it tells the two sources apart.
         */
        fun fromMine(item: MyFeedbackItem) = FeedbackUIData(
            id = item.id,
            userId = 0,
            nickname = "",
            avatar = "",
            content = item.content,
            type = item.type,
            status = item.status,
            adoptStatus = item.adoptStatus,
            adoptTime = item.adoptTime,
            vipRewardDays = item.vipRewardDays,
            isMonthlyPm = item.isMonthlyPm,
            monthlyPmMonth = item.monthlyPmMonth,
            createTime = item.createTime,
            reply = item.reply,
            showAvatar = false,
            likeCount = item.likeCount,
            publicVisible = item.publicVisible
        )
    }
}
