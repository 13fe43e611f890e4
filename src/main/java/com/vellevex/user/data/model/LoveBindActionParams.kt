/*
 * Gson body naming one user by Int id under from_user_id.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class LoveBindActionParams(
    @SerializedName("from_user_id") val fromUserId: Int
)
