/*
 * Carries one required notification id under the JSON key id.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class DeleteNotifParams(
    @SerializedName("id") val id: Int
)
