package com.vellevex.user.ui.vip

suspend fun VipManageActivity.handlePayFailedEvent() {
    runOnUiThread {
        // EventBus replays its last event to a new listener: one that arrives while no payment
        // is running is an old one
        if (!isPaying) return@runOnUiThread
        // Cleared so a new payment attempt is allowed after failure.
        isPaying = false
        showToast("支付未完成")
    }
}
