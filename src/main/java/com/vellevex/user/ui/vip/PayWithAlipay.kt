/*
 * Runs an Alipay payment for orderInfo and returns the SDK's result map; payV2 blocks, so call it
 * off the main thread.
 */
package com.vellevex.user.ui.vip

import com.alipay.sdk.app.PayTask

suspend fun VipManageActivity.payWithAlipay(orderInfo: String): Map<String, String> {
    return PayTask(this).payV2(orderInfo, true)
}
