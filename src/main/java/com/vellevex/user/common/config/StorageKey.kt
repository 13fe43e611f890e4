/*
 * String constants naming the entries the app keeps in local storage, such as the login token,
 * locale, user info, privacy consent, upgrade reminders and app lifecycle flags. Lookups go by the
 * exact string, so changing a value here leaves any data saved under the old key unreachable.
 */
package com.vellevex.user.common.config

object StorageKey {
    const val TOKEN = "token"
    const val LOCALE = "locale"
    const val USER_INFO = "userInfo"

    const val PRIVACY_AGREED = "privacy_agreed"      // 是否同意过隐私政策

    const val PRIVATE_CATEGORIES_CACHE = "privateCategoriesCache"

    /**
     * The stored key string differs from the constant name, so code must refer to the constant
     * rather than a key spelled from the name.
     */
    const val POSTPONED_VERSION = "postponed_version_internal" // 稍后提醒的版本号
    const val UPGRADE_SNOOZE_TIME = "upgrade_snooze_time"     // 稍后提醒的时间戳
    const val LATEST_VERSION_INFO = "latest_version_info"     // 最新版本信息
    const val LAST_VERSION_CHECK_TIME = "last_version_check_time"  // 上次检查版本的时间戳
    const val BIND_PROMPT_SEEN = "bind_prompt_seen"          // 已提示绑定第三方账号
    const val SIGN_CACHE = "sign_cache"                      // 签名缓存

    // ===== 应用生命周期 =====
    const val APP_IN_BACKGROUND = "app_in_background" // 应用是否在后台
    const val APP_JUST_RESTARTED = "app_just_restarted" // 应用是否刚刚重启
    const val LAST_STARTUP_TIME = "last_startup_time" // 上次启动时间戳
    const val APP_LOCK_VERIFIED = "app_lock_verified" // 应用锁是否已验证
    const val HAS_SHOWN_WELCOME = "hasShownWelcome"     // 是否显示过欢迎页

}
