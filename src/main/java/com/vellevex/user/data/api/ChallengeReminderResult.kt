/*
 * Gson model for the reminder check. Missing keys fall back to false and an empty list.
 */
package com.vellevex.user.data.api

import com.google.gson.annotations.SerializedName

data class ChallengeReminderResult(
    @SerializedName("has_reminder") val hasReminder: Boolean = false,
    @SerializedName("remind_ids") val remindIds: List<Int> = emptyList()
)
