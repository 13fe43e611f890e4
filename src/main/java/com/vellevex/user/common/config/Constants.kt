/*
 * Shared constants and helpers: API and paging settings, lookup tables from category and mood keys
 * to Chinese labels and emoji, weather labels, and small functions that turn stored keys into
 * display text.
 */
package com.vellevex.user.common.config

// ==================== 接口配置 ====================

const val API_BASE_URL = "https://app.example"
const val API_PREFIX = "/api"
const val API_TIMEOUT = 60000L
const val DEFAULT_PAGE = 1
const val DEFAULT_PAGE_SIZE = 15

// ==================== 分类映射 ====================

val CATEGORY_MAP: Map<String, String> = mapOf(
    "life" to "生活",
    "work" to "工作",
    "study" to "学习",
    "travel" to "旅行",
    "food" to "美食",
    "sport" to "运动",
    "movie" to "电影",
    "reading" to "阅读",
    "other" to "其它"
)

// ==================== 心情选项 ====================

val MOOD_OPTIONS: List<MoodItem> = listOf(
    MoodItem("happy", "开心", "😀"),
    MoodItem("blissful", "幸福", "🥰"),
    MoodItem("zoned", "放空", "🌀"),
    MoodItem("sad", "难过", "😢"),
    MoodItem("moved", "感动", "😭"),
    MoodItem("depressed", "沮丧", "🫠"),
    MoodItem("angry", "生气", "😠"),
    MoodItem("anxious", "焦虑", "😟"),
    MoodItem("exhausted", "心累", "😩"),
    MoodItem("embarrassed", "尴尬", "😳"),
    MoodItem("miss", "想念", "🥺"),
    MoodItem("confused", "困惑", "😕"),
    MoodItem("proud", "自豪", "😎"),
    MoodItem("disappointed", "失落", "😞"),
    MoodItem("grateful", "感恩", "🙏")
)

/** 心情值 -> emoji 映射 */
val MOOD_ICON_MAP: Map<String, String> = MOOD_OPTIONS.associate { it.value to it.emoji }

// ==================== 天气选项 ====================

val WEATHER_OPTIONS: List<String> = listOf(
    "☀️ 晴天", "🌡️ 暴晒", "⛅ 多云", "☁️ 阴天", "🌫️ 灰蒙蒙",
    "🌧️ 小雨", "🌧️ 大雨", "⛈️ 暴雨", "🌨️ 小雪", "❄️ 中雪",
    "❄️ 大雪", "🌨️ 雨夹雪", " 🌄晚霞", "🌀 台风", "❄️ 阴冷"
)

// ==================== 辅助函数 ====================

/** 根据心情值获取显示文字（含 emoji） */
fun getMoodLabel(mood: String?): String {
    // A null or empty mood returns an empty string rather than null. A value that contains a space
    // is treated as already formatted and returned unchanged.
    if (mood.isNullOrEmpty()) return ""
    // 如果已经是带 emoji 的格式（含空格），直接返回
    if (mood.contains(" ")) return mood
    val option = MOOD_OPTIONS.find { it.value == mood }
    // For example, "happy" becomes "😀 开心". An unknown key such as "calm" is returned as is.
    return if (option != null) "${option.emoji} ${option.label}" else mood
}

/** 有趣板块类型标签 */
fun getFunTypeLabel(type: String): String = when (type) {
    "emotion" -> "心情接龙"
    "life" -> "生活拾光"
    "love" -> "恋爱共记"
    "capsule" -> "时光胶囊"
    "autobiography" -> "自传日记"
    "challenge" -> "挑战"
    else -> "共记日记"
}

/** 挑战颜色 */
fun getChallengeColor(type: String): String = when (type) {
    "reading" -> "#667eea"
    "movie" -> "#667eea"
    else -> "#667eea"
}
