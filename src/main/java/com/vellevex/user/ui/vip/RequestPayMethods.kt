/*
 * Fetches the available payment methods through ApiRepository and returns the wrapped response for
 * the caller to check.
 */
package com.vellevex.user.ui.vip

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.PayMethodItem
import com.vellevex.user.data.repository.ApiRepository

suspend fun requestPayMethods(): ApiResponse<List<PayMethodItem>> {
    return ApiRepository.getPayMethods()
}
