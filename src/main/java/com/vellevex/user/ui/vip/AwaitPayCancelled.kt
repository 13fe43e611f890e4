/*
 * Subscribes the activity to the event bus so a cancelled payment runs handlePayCancelledEvent.
 */
package com.vellevex.user.ui.vip

import com.vellevex.user.common.utils.EventBus

suspend fun VipManageActivity.awaitPayCancelled() {
    // 10010: payment cancelled event
    EventBus.onEvent(10010) {
        handlePayCancelledEvent()
    }
}
