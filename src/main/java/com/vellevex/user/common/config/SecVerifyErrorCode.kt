package com.vellevex.user.common.config

/**
 * 一键登录错误码
 */
object SecVerifyErrorCode {
    // 唤起错误码
    const val PRIVACY_NOT_ACCEPTED: Int = 6119103  // 隐私政策未授权
    const val APPID_OR_SECRET_NULL: Int = 6119108  // appId 或 appKey 为空/不存在
    const val CLIENT_CONFIG_CLOSE: Int = 6119121   // SDK 已被关闭
    const val UNSUPPORTED_OPERATOR: Int = 6119000  // 不支持的运营商
    const val PREVERIFY_CM_ERROR: Int = 6119127    // CM preverify 失败
    const val PREVERIFY_CU_ERROR: Int = 6119128    // CU preverify 失败
    const val PREVERIFY_CT_ERROR: Int = 6119129    // CT preverify 失败
    const val PREVERIFY_EXCEPTION: Int = 6119123   // preverify 通道异常
    const val PREVERIFY_TIMEOUT: Int = 6119124     // preverify 通道超时

    // 取号错误码
    const val VERIFY_EXCEPTION: Int = 6119165      // verify 通道异常
    const val VERIFY_TIMEOUT: Int = 6119164        // verify 通道超时
    const val VERIFY_CM_ERROR: Int = 6119167       // CM verify 失败
    const val VERIFY_CU_ERROR: Int = 6119168       // CU verify 失败
    const val VERIFY_CT_ERROR: Int = 6119169       // CT verify 失败

    // 其他错误码
    const val PREVERIFY_NOT_INVOKED: Int = 6119171 // 未调用 preVerify 方法
    const val NO_OPERATOR_CONFIG: Int = 6119170    // 无运营商配置
    const val OPERATE_TOO_FREQUENTLY: Int = 6119172 // 操作过于频繁

    /**
     * 通过错误码获取对应的用户友好提示
     */
    fun getMessage(code: Int): String {
        // Codes not listed here fall through to the generic retry message, so a new SDK code only
        // needs a branch if it deserves its own text.
        return when (code) {
            PRIVACY_NOT_ACCEPTED -> "隐私政策未授权，请重启应用并同意隐私政策"
            APPID_OR_SECRET_NULL, CLIENT_CONFIG_CLOSE, NO_OPERATOR_CONFIG -> "一键登录服务配置异常，请联系客服"
            UNSUPPORTED_OPERATOR -> "请插入SIM卡后重试"
            // Operator-specific preverify/verify failures, channel exceptions and a missing
            // preVerify call all show the same text, because the user cannot act on the
            // difference.
            PREVERIFY_CM_ERROR, PREVERIFY_CU_ERROR, PREVERIFY_CT_ERROR,
            PREVERIFY_EXCEPTION, VERIFY_CM_ERROR, VERIFY_CU_ERROR,
            VERIFY_CT_ERROR, VERIFY_EXCEPTION, PREVERIFY_NOT_INVOKED ->
                "一键授权异常/取消"
            // Only the two timeout codes point the user at the network; other channel exceptions
            // do not.
            PREVERIFY_TIMEOUT, VERIFY_TIMEOUT -> "网络超时，请检查网络后重试"
            OPERATE_TOO_FREQUENTLY -> "操作过于频繁，请稍后再试"
            else -> "一键登录失败，请重试"
        }
    }
}
