/*
 * Request body carrying a phone number, serialized under the phone key.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class SendCodeParams(
    @SerializedName("phone") val phone: String,
)
