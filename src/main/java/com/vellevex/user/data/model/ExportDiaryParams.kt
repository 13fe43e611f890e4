package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/** Request body for exporting multiple diary entries. */
data class ExportDiaryParams(
    @SerializedName("diary_ids") val diaryIds: List<Int>,
)
