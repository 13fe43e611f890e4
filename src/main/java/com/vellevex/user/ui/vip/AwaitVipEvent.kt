package com.vellevex.user.ui.vip

import com.vellevex.user.common.utils.EventBus

// Suspends while listening for event 10011 on the EventBus
internal suspend fun VipManageActivity.awaitVipEvent(onVipEvent: suspend VipManageActivity.() -> Unit) {
    // The body runs with this activity as receiver, so the callback can touch its members
    // directly.
    EventBus.onEvent(10011) {
        onVipEvent()
    }
}
