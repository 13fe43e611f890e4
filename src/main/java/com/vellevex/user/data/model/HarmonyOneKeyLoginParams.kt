/*
 * Carries three required strings that Gson writes under the keys token, opToken and operator.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class HarmonyOneKeyLoginParams(
    @SerializedName("token") val token: String,
    @SerializedName("opToken") val opToken: String,
    @SerializedName("operator") val operator: String
)
