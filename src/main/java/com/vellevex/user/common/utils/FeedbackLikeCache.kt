/*
 * Keeps each user's liked feedback IDs in private SharedPreferences as a JSON integer array, so a
 * like can be checked locally. The storage key comes from the current user ID and is recomputed on
 * every call, so the user signed in at call time decides which set is read or written. Each like
 * or unlike reads the whole list, changes the set in memory and writes it all back.
 */
package com.vellevex.user.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.vellevex.user.data.local.StorageManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 反馈点赞状态本地缓存（账号隔离）。
 * key 基于当前用户 ID，每个用户点赞记录独立存储。
 * 判断是否已点赞无需请求服务器。
 */
object FeedbackLikeCache {

    private const val PREFS_NAME = "feedback_likes"
    private val gson = Gson()

    private fun getKey(): String {
        val userId = StorageManager.instance.getCurrentUserId()
        // An empty user ID falls back to one anonymous key; for example, user "42" maps to
        // "liked_ids_42".
        return if (userId.isNotEmpty()) "liked_ids_$userId" else "liked_ids_anonymous"
    }

    private fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getLikedIds(context: Context): MutableSet<Int> {
        val json = getPrefs(context).getString(getKey(), "[]") ?: "[]"
        // Any parse failure, such as corrupt stored JSON, yields an empty set instead of throwing.
        return try {
            val type = object : TypeToken<List<Int>>() {}.type
            val list: List<Int> = gson.fromJson(json, type)
            list.toMutableSet()
        } catch (_: Exception) {
            mutableSetOf()
        }
    }

    fun isLiked(context: Context, feedbackId: Int): Boolean =
        getLikedIds(context).contains(feedbackId)

    fun addLike(context: Context, feedbackId: Int) {
        val ids = getLikedIds(context)
        ids.add(feedbackId)
        saveIds(context, ids)
    }

    fun removeLike(context: Context, feedbackId: Int) {
        val ids = getLikedIds(context)
        ids.remove(feedbackId)
        saveIds(context, ids)
    }

    private fun saveIds(context: Context, ids: Set<Int>) {
        // The set is turned into a list so it serializes as a JSON array, and apply() writes it to
        // disk asynchronously.
        getPrefs(context).edit().putString(getKey(), gson.toJson(ids.toList())).apply()
    }
}
