/*
 * Wraps a JSON dates array as strings, empty when the key is missing.
 */
package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

data class CalendarDatesResponse(
    @SerializedName("dates") val dates: List<String> = emptyList()
)
