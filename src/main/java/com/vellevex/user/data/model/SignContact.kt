package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * 联系人
 */
data class SignContact(
    @SerializedName("name")
    val name: String = "",

    @SerializedName("phone")
    val phone: String = "",

    @SerializedName("myNickname")
    val myNickname: String = "",

    @SerializedName("notify")
    val notify: Boolean = false
)
