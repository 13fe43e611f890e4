/*
 * Holds three fixed category strings that callers compare love entries against.
 */
package com.vellevex.user.common.config

/**
 * 恋爱记专属分类
 */
object LoveCategory {
    const val US = "us"
    const val ME = "me"
    const val YOU = "you"
}
