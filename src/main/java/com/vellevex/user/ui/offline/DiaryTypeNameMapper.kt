/*
 * Turns a diary type code into a display label. Other codes pass through unchanged, and null shows
 * 未知.
 */
package com.vellevex.user.ui.offline

internal object DiaryTypeNameMapper : (String?) -> CharSequence {
    override fun invoke(t: String?): CharSequence {
        return when (t) {
            "emotion" -> "心情日记"
            "challenge" -> "挑战日记"
            else -> t ?: "未知"
        }
    }
}
