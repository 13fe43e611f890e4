package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * 用户信息数据模型
 */
data class UserInfo(
    @SerializedName("id")
    val id: Int = 0,
    
    @SerializedName("uid")
    val uid: String = "",
    
    @SerializedName("uid_updated_at")
    val uidUpdatedAt: Long = 0,
    
    @SerializedName("username")
    val username: String = "",
    
    @SerializedName("name")
    val name: String = "",
    
    @SerializedName("email")
    val email: String? = null,
    
    @SerializedName("phone")
    val phone: String? = null,
    
    @SerializedName("avatar")
    val avatar: String = "",
    
    @SerializedName("sex")
    val sex: Int = 0,
    
    @SerializedName("member_level")
    val memberLevel: Int = 0,
    
    @SerializedName("member_level_text")
    val memberLevelText: String = "",
    
    @SerializedName("vip_type")
    val vipType: Int = 0,
    
    @SerializedName("vip_type_text")
    val vipTypeText: String = "",
    
    @SerializedName("is_vip")
    val isVip: Boolean = false,
    
    @SerializedName("vip_expire_time")
    val vipExpireTime: Long? = null,
    
    @SerializedName("vip_expire_text")
    val vipExpireText: String? = null,
    
    @SerializedName("vip_days_left")
    val vipDaysLeft: Int = 0,
    
    @SerializedName("logins")
    val logins: Int = 0,
    
    @SerializedName("last_time")
    val lastTime: Long = 0,
    
    @SerializedName("last_time_text")
    val lastTimeText: String = "",
    
    @SerializedName("create_time")
    val createTime: Long = 0,
    
    @SerializedName("create_time_text")
    val createTimeText: String = "",
    
    @SerializedName("hasPassword")
    val hasPassword: Boolean = false,
    
    // 安全配置
    @SerializedName("diary_delete_protection_password")
    val diaryDeleteProtectionPassword: Int = 0,
    
    @SerializedName("diary_delete_protection_fingerprint")
    val diaryDeleteProtectionFingerprint: Int = 0,
    
    @SerializedName("diary_edit_protection_password")
    val diaryEditProtectionPassword: Int = 0,
    
    @SerializedName("diary_edit_protection_fingerprint")
    val diaryEditProtectionFingerprint: Int = 0,
    
    @SerializedName("app_protection_password")
    val appProtectionPassword: Int = 0,
    
    @SerializedName("app_protection_fingerprint")
    val appProtectionFingerprint: Int = 0,
    
    // 删除相关
    @SerializedName("delete_status")
    val deleteStatus: Int = 0,
    
    @SerializedName("delete_apply_time")
    val deleteApplyTime: Long = 0,
    
    @SerializedName("delete_confirm_time")
    val deleteConfirmTime: Long = 0,
    
    // 微信相关
    @SerializedName("unionid")
    val unionid: String = "",
    
    @SerializedName("wechat_app_openid")
    val wechatAppOpenid: String = "",
    
    @SerializedName("wechat_bound")
    val wechatBound: Boolean = false,
    
    // 统计数据
    @SerializedName("partner_count")
    val partnerCount: Int = 0,
    
    @SerializedName("autobiography_count")
    val autobiographyCount: Int = 0,
    
    @SerializedName("fun_diary_count")
    val funDiaryCount: Int = 0,
    
    @SerializedName("loginType")
    val loginType: String = "",
    
    @SerializedName("nickname")
    val nickname: String = ""
)
