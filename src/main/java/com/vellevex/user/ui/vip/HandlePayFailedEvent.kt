package com.vellevex.user.ui.vip

suspend fun VipManageActivity.handlePayFailedEvent() {
    runOnUiThread {
        // Cleared so a new payment attempt is allowed after failure.
        isPaying = false
        showToast("支付未完成")
    }
}
