package com.vellevex.user.common.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 日期工具：服务端时间可能是秒或毫秒时间戳（数字或数字字符串），也可能是日期字符串。
 */
object DateUtil {

    private val WEEKDAYS = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
    private val PATTERNS = listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd")

    /** 转为 Date；大于 9999999999 的时间戳按毫秒，其余按秒；空值、0 或无法解析时返回 null */
    fun toDate(value: Any?): Date? {
        val text = value?.toString()?.trim() ?: return null
        val number = text.toLongOrNull()
        if (number != null) {
            if (number <= 0) return null
            return Date(if (number > 9999999999) number else number * 1000)
        }
        for (pattern in PATTERNS) {
            try {
                val format = SimpleDateFormat(pattern, Locale.getDefault()).apply { isLenient = false }
                return format.parse(text) ?: continue
            } catch (_: Exception) {
            }
        }
        return null
    }

    /** 时间戳转为 yyyy-MM-dd HH:mm:ss，0 时返回空串 */
    fun formatDate(timestamp: Long): String {
        val date = toDate(timestamp) ?: return ""
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date)
    }

    /** 通用展示：有时刻时为 yyyy-MM-dd HH:mm，只有日期时为 yyyy-MM-dd，无法解析时为空串 */
    fun formatCommonTime(value: Any?): String {
        val date = toDate(value) ?: return ""
        val text = value.toString().trim()
        val dateOnly = text.toLongOrNull() == null && text.length <= 10
        return SimpleDateFormat(if (dateOnly) "yyyy-MM-dd" else "yyyy-MM-dd HH:mm", Locale.getDefault()).format(date)
    }

    /** 星期几（周日…周六），无法解析时为空串 */
    fun getDiaryWeekday(value: Any?): String {
        val date = toDate(value) ?: return ""
        return WEEKDAYS[Calendar.getInstance().apply { time = date }.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
