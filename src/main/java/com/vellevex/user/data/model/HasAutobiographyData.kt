/*
 * Gson-mapped flag from the has_autobiography key, false unless set.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class HasAutobiographyData(
    @SerializedName("has_autobiography")
    val hasAutobiography: Boolean = false
)
