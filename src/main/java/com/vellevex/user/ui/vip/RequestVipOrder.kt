/*
 * Creates a server-side order for a chosen VIP package through ApiRepository and returns the
 * wrapped order data.
 */
package com.vellevex.user.ui.vip

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.VipOrderData
import com.vellevex.user.data.model.VipOrderParams
import com.vellevex.user.data.model.VipPackage
import com.vellevex.user.data.repository.ApiRepository

suspend fun requestVipOrder(pkg: VipPackage): ApiResponse<VipOrderData> {
    // Only the package id is sent; the server works out everything else about the order.
    return ApiRepository.createVipOrder(VipOrderParams(pkg.id))
}
