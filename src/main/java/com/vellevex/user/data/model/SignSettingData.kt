package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * 签到设置数据（双联系人）
 */
data class SignSettingData(
    @SerializedName("monitor_enable")
    val monitorEnable: Boolean = false,

    @SerializedName("alert_days")
    val alertDays: Int = 0,

    @SerializedName("contact1")
    val contact1: SignContact = SignContact(),

    @SerializedName("contact2")
    val contact2: SignContact = SignContact(),

    @SerializedName("self_nickname")
    val selfNickname: String = "",

    @SerializedName("notify_partner")
    val notifyPartner: Boolean = false,

    @SerializedName("notify_partner_days")
    val notifyPartnerDays: Int = 0,

    @SerializedName("notify_app")
    val notifyApp: Boolean = false,

    @SerializedName("sms_monthly_used")
    val smsMonthlyUsed: Int = 0
)
