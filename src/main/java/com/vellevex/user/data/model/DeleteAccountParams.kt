/*
 * Holds the two optional inputs of an account deletion request, both null unless given.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class DeleteAccountParams(
    @SerializedName("verify_token") val verifyToken: String? = null,
    @SerializedName("password") val password: String? = null
)
