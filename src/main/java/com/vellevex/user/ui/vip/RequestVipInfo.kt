/*
 * Fetches VIP info through ApiRepository and passes the response wrapper back unchanged for the
 * caller to check.
 */
package com.vellevex.user.ui.vip

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.VipInfo
import com.vellevex.user.data.repository.ApiRepository

suspend fun requestVipInfo(): ApiResponse<VipInfo> {
    return ApiRepository.getVipInfo()
}
