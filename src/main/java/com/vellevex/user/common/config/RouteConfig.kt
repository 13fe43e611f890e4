/*
 * Holds four tab positions, numbered 0 to 3 in order.
 */
package com.vellevex.user.common.config

/**
 * 路由配置
 */
object RouteConfig {

    // Tab 索引
    const val TAB_HOME = 0
    const val TAB_SECRET = 1
    const val TAB_MESSAGE = 2
    const val TAB_MY = 3
}
