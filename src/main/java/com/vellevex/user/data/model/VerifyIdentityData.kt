/*
 * Gson maps the verify_token JSON key onto this single-field model.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class VerifyIdentityData(
    @SerializedName("verify_token") val verifyToken: String = ""
)
