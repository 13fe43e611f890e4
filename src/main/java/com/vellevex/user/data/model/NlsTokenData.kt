/*
 * Gson-mapped wrapper that carries one string read from the "token" key.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class NlsTokenData(
    @SerializedName("token") val token: String = ""
)
