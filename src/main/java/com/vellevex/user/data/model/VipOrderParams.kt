/*
 * Request body choosing a membership package by its integer id.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class VipOrderParams(
    @SerializedName("package_id") val packageId: Int
)
