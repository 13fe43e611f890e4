/*
 * Subscribes the activity to the event bus so a successful payment runs handlePaySuccessEvent.
 */
package com.vellevex.user.ui.vip

import com.vellevex.user.common.utils.EventBus

suspend fun VipManageActivity.awaitPaySuccess() {
    // 10009: payment success event
    EventBus.onEvent(10009) {
        handlePaySuccessEvent()
    }
}
