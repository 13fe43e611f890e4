/*
 * Asks the server to pay the activity's current order with the given pay type.
 */
package com.vellevex.user.ui.vip

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.VipPayParams
import com.vellevex.user.data.model.VipPayResult
import com.vellevex.user.data.repository.ApiRepository

suspend fun VipManageActivity.requestVipPayment(payType: String): ApiResponse<VipPayResult> {
    // currentOrderNo is read at call time, so it must already hold the order to pay.
    return ApiRepository.payVipOrder(
        VipPayParams(
            orderNo = currentOrderNo,
            payType = payType
        )
    )
}
