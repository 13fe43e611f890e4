/*
 * Loads the list of VIP packages through ApiRepository and returns the wrapped response unchanged
 * to the caller.
 */
package com.vellevex.user.ui.vip

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.VipPackage
import com.vellevex.user.data.repository.ApiRepository

suspend fun requestVipPackages(): ApiResponse<List<VipPackage>> {
    return ApiRepository.getVipPackages()
}
