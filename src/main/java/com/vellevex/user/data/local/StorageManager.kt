/*
 * Keeps the app's local key-value state in the default MMKV store behind a lazily created
 * singleton: auth token, user info JSON, locale, one-time flags, caches and the upgrade snooze.
 * The companion's init must run first, because it initializes MMKV and hands the default instance
 * to the singleton; until then every read returns its default and every write only logs. Typed
 * getters and put overloads wrap each MMKV call in try/catch, and the named properties and flag
 * helpers are built on them. User-scoped keys come from parsing the stored userInfo JSON for an
 * id, so they follow whichever user is currently saved.
 */
package com.vellevex.user.data.local

import android.content.Context
import com.vellevex.user.common.utils.Logger
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/**
 * 存储管理器
 * 基于 MMKV 实现本地持久化存储
 */
class StorageManager private constructor() {

    /**
     * Stays null until init assigns it; getMMKV throws while it is null, and every wrapper turns
     * that exception into a default value or a log line.
     */
    private var mmkv: MMKV? = null

    private fun getMMKV(): MMKV {
        return mmkv ?: throw IllegalStateException("StorageManager 未初始化，请先调用 init()")
    }

    companion object {
        private const val TAG = "StorageManager"

        @Volatile
        private var sharedInstance: StorageManager? = null

        /** 获取单例实例 */
        fun getInstance(): StorageManager {
            // Double-checked locking: the volatile field is read without a lock, and only on a
            // miss does it lock and check again, so at most one instance is created.
            return sharedInstance ?: synchronized(this) {
                sharedInstance ?: StorageManager().also { sharedInstance = it }
            }
        }

        /** 单例实例，同 [getInstance] */
        val instance: StorageManager @JvmName("instance") get() = getInstance()

        /**
         * Calling init again re-initializes MMKV and assigns the default instance to the same
         * singleton again.
         */
        fun init(context: Context){
            MMKV.initialize(context)
            getInstance().mmkv = MMKV.defaultMMKV()
            Logger.info("StorageManager 初始化成功", TAG)
        }
    }

    // ==================== 通用操作 ====================

    /** 读取字符串 */
    fun getString(key: String, defaultValue: String = ""): String {
        return try {
            // The default is applied a second time in case decodeString returns null.
            getMMKV().decodeString(key, defaultValue) ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }

    /** 读取整数 */
    fun getInt(key: String, defaultValue: Int = 0): Int {
        return try {
            getMMKV().decodeInt(key, defaultValue)
        } catch (e: Exception) {
            defaultValue
        }
    }

    /** 读取长整数 */
    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return try {
            getMMKV().decodeLong(key, defaultValue)
        } catch (e: Exception) {
            defaultValue
        }
    }

    /** 读取布尔值 */
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return try {
            getMMKV().decodeBool(key, defaultValue)
        } catch (e: Exception) {
            defaultValue
        }
    }

    /** 存入字符串 */
    fun put(key: String, value: String) {
        try {
            getMMKV().encode(key, value)
        } catch (e: Exception) {
            // A failed write is only logged; the caller is not told that the value was not stored.
            Logger.error("put failed: $key", TAG)
        }
    }

    /** 存入整数 */
    fun put(key: String, value: Int) {
        try {
            getMMKV().encode(key, value)
        } catch (e: Exception) {
            Logger.error("put failed: $key", TAG)
        }
    }

    /** 存入长整数 */
    fun put(key: String, value: Long) {
        try {
            getMMKV().encode(key, value)
        } catch (e: Exception) {
            Logger.error("put failed: $key", TAG)
        }
    }

    /** 存入布尔值 */
    fun put(key: String, value: Boolean) {
        try {
            getMMKV().encode(key, value)
        } catch (e: Exception) {
            Logger.error("put failed: $key", TAG)
        }
    }

    /** 删除指定 key */
    fun remove(key: String) {
        try {
            getMMKV().removeValueForKey(key)
        } catch (e: Exception) {
            Logger.error("remove failed: $key", TAG)
        }
    }

    /** 检查 key 是否存在 */
    fun has(key: String): Boolean {
        return try {
            getMMKV().containsKey(key)
        } catch (e: Exception) {
            // A storage failure makes the key count as absent.
            false
        }
    }

    /** 清空所有数据 */
    fun clear() {
        try {
            getMMKV().clearAll()
        } catch (e: Exception) {
            Logger.error("clear failed", TAG)
        }
    }

    // ==================== 认证相关 ====================

    /** 获取/设置 Token */
    var token: String
        get() = getString("token")
        set(value) = put("token", value)

    /** 清除认证信息 */
    fun clearAuth() {
        // Only the token, user info and private category cache are removed; locale, flags, upgrade
        // and sign caches stay.
        remove("token")
        remove("userInfo")
        clearPrivateCategoriesCache()
    }

    /** 检查是否已登录（有有效 token） */
    fun isLoggedIn(): Boolean {
        // A token stored as an empty string still counts as logged out.
        return has("token") && token.isNotEmpty()
    }

    // ==================== 用户信息 ====================

    /** 获取用户信息 JSON */
    var userInfo: String
        get() = getString("userInfo")
        set(value) = put("userInfo", value)

    // ==================== 设置相关 ====================

    /** 获取语言设置 */
    var locale: String
        get() = getString("locale", "zh-CN")
        set(value) = put("locale", value)

    // ==================== 其他 ====================

    /** 检查是否已显示欢迎页 */
    fun hasShownWelcome(): Boolean {
        return getBoolean("hasShownWelcome", false)
    }

    /** 标记已显示欢迎页 */
    fun setWelcomeShown() {
        put("hasShownWelcome", true)
    }

    /** 检查是否已同意隐私政策 */
    fun isPrivacyAgreed(): Boolean {
        return getBoolean("privacy_agreed", false)
    }

    /** 标记已同意隐私政策 */
    fun setPrivacyAgreed() {
        put("privacy_agreed", true)
    }

    /** 检查是否有私有分类缓存 */
    fun hasPrivateCategoriesCache(): Boolean {
        return has("privateCategoriesCache")
    }

    /** 获取私有分类缓存 */
    var privateCategoriesCache: String
        get() = getString("privateCategoriesCache")
        set(value) = put("privateCategoriesCache", value)

    /** 清除私有分类缓存 */
    fun clearPrivateCategoriesCache() {
        remove("privateCategoriesCache")
    }

    // ==================== 版本更新相关 ====================

    /** 获取最新版本信息缓存 */
    var latestVersionInfo: String
        get() = getString("latest_version_info")
        set(value) = put("latest_version_info", value)

    /** 获取升级提示延时时间戳 */
    var upgradeSnoozeTime: Long
        get() = getLong("upgrade_snooze_time", 0L)
        set(value) = put("upgrade_snooze_time", value)

    /** 检查是否处于升级提示延时期（24小时内不再提示） */
    fun isUpgradeInSnooze(): Boolean {
        val snoozeTime = upgradeSnoozeTime
        // Zero means no snooze was ever recorded or it was cleared.
        if (snoozeTime <= 0) return false
        val now = System.currentTimeMillis()
        val snoozeDuration = 24 * 60 * 60 * 1000L // 24小时
        // Example: snoozed at T and checked at T+23h gives 82,800,000 < 86,400,000, so the result
        // is true; at T+25h it is false. If the clock moves back, the difference is negative and
        // still counts as snoozed.
        return now - snoozeTime < snoozeDuration
    }

    /** 清除升级提示延时标记 */
    fun clearUpgradeSnooze() {
        remove("upgrade_snooze_time")
    }

    /** 获取/设置已推迟升级的版本号 */
    var postponedVersion: Int
        get() = getInt("postponed_version_internal", 0)
        set(value) = put("postponed_version_internal", value)

    // ==================== 用户签名 ====================

    /** 获取用户签名 */
    var signCache: String
        get() = getString("sign_cache")
        set(value) = put("sign_cache", value)

    /** 签名设置缓存的存储键（按当前用户隔离） */
    private fun signSettingCacheKey(): String {
        // With a stored user id of 42 this gives "sign_setting_cache_42"; with no user info it
        // falls back to the bare key.
        return getDraftKey("sign_setting_cache")
    }

    /** 获取签名设置缓存 */
    var signSettingCache: String
        get() = getString(signSettingCacheKey())
        set(value) = put(signSettingCacheKey(), value)

    /**
     * 获取当前用户ID（从userInfo JSON中提取）
     */
    fun getCurrentUserId(): String {
        val userJson = userInfo
        if (userJson.isEmpty()) return ""
        return try {
            // The JSON is read as a generic map; a malformed string throws and returns "" through
            // the catch.
            val gson = Gson()
            @Suppress("UNCHECKED_CAST")
            val userMap = gson.fromJson(userJson, Map::class.java) as? Map<String, Any?>
            // "id" wins over "uid"; if both are missing the result is "". A numeric id of 42
            // arrives as 42.0 and becomes "42" through toLong, while a string id is returned
            // unchanged.
            val rawId = userMap?.get("id") ?: userMap?.get("uid") ?: ""
            // Gson 将数字解析为 Double，转为整数字符串
            if (rawId is Number) rawId.toLong().toString() else rawId.toString()
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * 根据用户ID构建草稿相关的存储键
     * 对于草稿相关的键，需要加上用户ID后缀
     */
    fun getDraftKey(baseKey: String): String {
        // The id is recomputed on every call, so the key changes as soon as userInfo changes. An
        // empty id leaves the key without a suffix.
        val uid = getCurrentUserId()
        return if (uid.isNotEmpty()) "${baseKey}_$uid" else baseKey
    }

    // ==================== VIP 状态 ====================

    /** 判断当前用户是否是 VIP（从 userInfo 中读取 is_vip 字段） */
    fun isVip(): Boolean {
        val userJson = userInfo
        if (userJson.isEmpty()) return false
        // Only a JSON boolean true counts; a string "true" or the number 1 gives false, as does
        // missing or unparsable user info.
        return try {
            val gson = Gson()
            @Suppress("UNCHECKED_CAST")
            val userMap = gson.fromJson(userJson, Map::class.java) as? Map<String, Any?>
            (userMap?.get("is_vip") == true || userMap?.get("isVip") == true)
        } catch (_: Exception) {
            false
        }
    }
}
