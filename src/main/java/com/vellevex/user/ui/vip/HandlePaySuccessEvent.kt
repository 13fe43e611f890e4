/*
 * Forwards a payment-success event to handlePaySuccess, run on the UI thread.
 */
package com.vellevex.user.ui.vip

suspend fun VipManageActivity.handlePaySuccessEvent() {
    runOnUiThread { handlePaySuccess() }
}
