package com.vellevex.user.common.config

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.PrivateCategoryItem
import com.vellevex.user.data.repository.ApiRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 私密日记分类的默认配置与获取
 */
object CategoryDefaults {

    /** 默认日记私密分类 */
    val DEFAULTS = listOf(
        PrivateCategoryItem("private_1", "日常记", "📔", true),
        PrivateCategoryItem("private_2", "备忘记", "📋", true),
        PrivateCategoryItem("private_3", "工作记", "💼", true),
        PrivateCategoryItem("private_4", "旅行记", "✈️", true),
        PrivateCategoryItem("private_5", "自定义5", "📝", false),
    )

    /**
     * An unknown key falls back to the generic note icon.
     */
    fun getIcon(key: String): String =
        DEFAULTS.find { it.key == key }?.icon ?: "📝"

    /**
     * An unknown key is shown as the key itself.
     */
    fun getName(key: String): String =
        DEFAULTS.find { it.key == key }?.name ?: key

    /**
     * 获取私密日记分类列表
     * 非会员: 用默认配置且缓存
     * 会员: 优先使用缓存；否则请求接口并缓存，接口无数据或失败时使用默认配置
     */
    suspend fun getPrivateCategories(): List<PrivateCategoryItem> {
        val storage = StorageManager.getInstance()
        // Non-members always get DEFAULTS, and any cached member list is overwritten with them.
        if (storage.isVip().not()) {
            // 非会员：使用默认配置，并缓存
            storage.privateCategoriesCache = Gson().toJson(DEFAULTS)
            return DEFAULTS
        }

        // 会员：先尝试缓存
        if (storage.hasPrivateCategoriesCache()) {
            try {
                val cached: List<PrivateCategoryItem> = Gson().fromJson(
                    storage.privateCategoriesCache,
                    object : TypeToken<List<PrivateCategoryItem>>() {}.type
                )
                // An empty cached list, or the defaults that a non-member call or a failed request
                // left there, counts as a miss and falls through to the request.
                if (cached.isNotEmpty() && cached != DEFAULTS) return cached
            } catch (_: Exception) {
                // 缓存解析失败，继续请求接口
            }
        }

        // 尝试获取会员分类
        return try {
            val response = ApiRepository.getPrivateCategories()
            // A non-200 code or empty data writes DEFAULTS into the cache; the next member call
            // takes them as a miss and asks the API again.
            if (response.code == 200 && !response.data.isNullOrEmpty()) {
                val data = response.data!!
                storage.privateCategoriesCache = Gson().toJson(data)
                data
            } else {
                // 接口无数据，使用本地默认配置
                storage.privateCategoriesCache = Gson().toJson(DEFAULTS)
                DEFAULTS
            }
        } catch (e: Exception) {
            // 接口失败，使用本地默认配置兜底
            storage.privateCategoriesCache = Gson().toJson(DEFAULTS)
            // Any exception, including a cache write failure, ends here, so the caller never sees
            // an error.
            DEFAULTS
        }
    }
}
