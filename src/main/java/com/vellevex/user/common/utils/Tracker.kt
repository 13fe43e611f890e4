/*
 * Routes analytics calls to the log. Each track method writes one Logger.info line tagged
 * "Tracker", prefixed with "[Tracker]" and the event kind.
 */
package com.vellevex.user.common.utils

// todo 初始化接入三方插件
/**
 * 埋点工具类，统一处理所有埋点事件
 */
object Tracker {

    private const val ENABLE_LOG: Boolean = true

    private const val TAG: String = "Tracker"

    /**
     * 通用事件埋点
     */
    fun trackEvent(eventId: String, params: Map<String, Any?>? = null) {
        // A null params map is printed as "null" by the string template.
        Logger.info("[Tracker] event: $eventId $params", TAG)
    }

    /**
     * 页面曝光埋点
     */
    fun trackPageView(pageName: String) {
        Logger.info("[Tracker] page_view: $pageName", TAG)
    }

    /**
     * 登录成功
     */
    fun trackSignIn(userId: String) {
        Logger.info("[Tracker] signIn: userId=$userId", TAG)
    }

    /**
     * 登出
     */
    fun trackSignOff() {
        Logger.info("[Tracker] signOff", TAG)
    }
}
