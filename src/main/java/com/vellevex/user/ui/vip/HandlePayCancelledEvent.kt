package com.vellevex.user.ui.vip

suspend fun VipManageActivity.handlePayCancelledEvent() {
    runOnUiThread {
        // Cleared so the user can start another payment after cancelling.
        isPaying = false
        showToast("已取消支付")
    }
}
