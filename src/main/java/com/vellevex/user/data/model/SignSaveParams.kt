package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * 保存签到设置请求参数（双联系人）
 */
data class SignSaveParams(
    @SerializedName("monitor_enable")
    val monitorEnable: Boolean,

    @SerializedName("alert_days")
    val alertDays: Int,

    @SerializedName("contact1")
    val contact1: SignContact,

    @SerializedName("contact2")
    val contact2: SignContact,

    @SerializedName("notify_partner")
    val notifyPartner: Boolean,

    @SerializedName("notify_partner_days")
    val notifyPartnerDays: Int,

    @SerializedName("notify_app")
    val notifyApp: Boolean
)
