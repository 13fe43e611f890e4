package com.vellevex.user.common.utils

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * 全局事件总线，使用 SharedFlow 实现发布订阅。
 *
 * 每个事件通过唯一的 [EventId] 标识，emit 时可携带可选的 [data] 载荷。
 *
 * 核心特性：
 * - replay = 1：新订阅者立即收到最近一次事件
 * - extraBufferCapacity = 64：缓冲区容量
 * - tryEmit()：非挂起发射
 * - filter(eventId)：精准订阅，只监听目标事件
 *
 * 使用示例：
 * ```
 * // 发送事件
 * EventBus.emit(EventId.LOGIN_SUCCESS, user)
 *
 * // 在协程中订阅事件
 * scope.launch {
 *     EventBus.onEvent(EventId.LOGIN_SUCCESS) { data ->
 *         // 处理 data
 *     }
 * }
 *
 * // 非挂起订阅（内部启动 GlobalScope 协程，持续监听）
 * EventBus.onEventGlobal(EventId.USER_INFO_UPDATED) { data ->
 *     // 处理 data
 * }
 * ```
 */
object EventBus {

    /** 事件流：允许多个订阅者同时收到，额外缓冲 64 条事件 */
    private val _events = MutableSharedFlow<Event>(replay = 1, extraBufferCapacity = 64)
    /** 事件流的不可变视图，供外部订阅使用 */
    val events: SharedFlow<Event> = _events.asSharedFlow()

    /**
     * 发射事件。
     *
     * @param eventId 事件 ID，来自 [EventId]
     * @param data 可选的附加数据，按事件类型约定传递
     */
    fun emit(eventId: Int, data: Any? = null) {
        // With extraBufferCapacity 64 and the default SUSPEND overflow, tryEmit returns false and
        // drops the event when a slow subscriber leaves 65 events unread; the result is ignored
        // here.
        _events.tryEmit(Event(eventId, data))
        Logger.info("[EventBus] 发送事件 eventId=$eventId")
    }

    /**
     * 挂起订阅指定事件（在协程中持续监听）。
     *
     * 注意：此方法会永久挂起当前协程。
     *
     * @param eventId 目标事件 ID
     * @param action 事件到来时的回调处理逻辑
     */
    suspend fun onEvent(eventId: Int, action: suspend (Any?) -> Unit) {
        // Because replay is 1, a new subscriber first gets the last event of any ID, so a matching
        // earlier event fires action again at once.
        events
            .filter { it.eventId == eventId }
            .collect { event ->
                Logger.info("[EventBus] 收到事件 eventId=$eventId")
                // The collector waits on action; a slow handler holds back this subscriber and
                // fills the shared buffer for all emitters.
                action(event.data)
            }
    }

    /**
     * 非挂起订阅指定事件。
     *
     * 内部使用 [GlobalScope] 启动协程，无需挂起调用方，进程存活期间持续监听该事件。
     *
     * @param eventId 目标事件 ID
     * @param action 事件到来时的同步回调处理逻辑
     */
    fun onEventGlobal(eventId: Int, action: (Any?) -> Unit) {
        // The job is never returned or cancelled, so each call adds a listener for the life of the
        // process, and action runs on the Default dispatcher, not the main thread.
        GlobalScope.launch {
            events
                .filter { it.eventId == eventId }
                .collect { event -> action(event.data) }
        }
    }

    /**
     * 订阅所有事件。
     *
     * @param action 所有事件到来时的统一回调
     */
    suspend fun onAllEvents(action: suspend (Event) -> Unit) {
        // Every event is passed through, including the replayed one.
        events.collect { event ->
            action(event)
        }
    }
}
