package com.vellevex.user.ui.vip

suspend fun VipManageActivity.handlePayCancelledEvent() {
    runOnUiThread {
        // EventBus replays its last event to a new listener: one that arrives while no payment
        // is running is an old one
        if (!isPaying) return@runOnUiThread
        // Cleared so the user can start another payment after cancelling.
        isPaying = false
        showToast("已取消支付")
    }
}
