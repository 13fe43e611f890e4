package com.vellevex.user.common.utils

/**
 * 事件总线上传递的一条事件：[eventId] 来自 [EventId]，[data] 为可选载荷。
 */
data class Event(val eventId: Int, val data: Any? = null)
