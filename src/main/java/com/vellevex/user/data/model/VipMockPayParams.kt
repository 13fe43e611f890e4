/*
 * Request body naming, by order_no, the order a mock payment targets.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class VipMockPayParams(
    @SerializedName("order_no") val orderNo: String
)
