/*
 * Order created for a membership package, with its price, days and payment deadline.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * orderNo and orderNoSnake read separate keys, so either may carry the order number.
 */
data class VipOrderData(
    @SerializedName("orderNo") val orderNo: String = "",
    @SerializedName("order_no") val orderNoSnake: String = "",
    @SerializedName("order_id") val orderId: Int = 0,
    @SerializedName("package_name") val packageName: String = "",
    @SerializedName("days") val days: Int = 0,
    @SerializedName("price") val price: Double = 0.0,
    @SerializedName("pay_expire_time") val payExpireTime: Long = 0
)
