/*
 * Holds four fixed scope strings that callers compare view scopes against.
 */
package com.vellevex.user.common.config

/**
 * 心情接龙视图范围
 */
object EmotionScope {
    const val ASSIGNED = "assigned"
    const val MY = "my"
    const val SQUARE = "square"
    const val PARTNER = "partner"
}
