/*
 * Describes one VIP package read from snake_case JSON, keeping price and original price as numbers
 * but price per day as text.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Missing JSON keys keep their zero, empty or false defaults.
 */
data class VipPackage(
    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("name")
    val name: String = "",

    @SerializedName("duration")
    val duration: Int = 0,

    @SerializedName("days")
    val days: Int = 0,

    @SerializedName("price")
    val price: Double = 0.0,

    @SerializedName("original_price")
    val originalPrice: Double = 0.0,

    @SerializedName("price_per_day")
    val pricePerDay: String = "",

    @SerializedName("is_hot")
    val isHot: Boolean = false
)
