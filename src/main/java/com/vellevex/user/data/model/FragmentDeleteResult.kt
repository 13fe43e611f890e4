package com.vellevex.user.data.model

import com.google.gson.annotations.SerializedName

/** Result of deleting a fragment. */
data class FragmentDeleteResult(
    /** Whether the article itself was deleted. */
    @SerializedName("article_deleted") val articleDeleted: Boolean = false,
    @SerializedName("current_mood") val currentMood: String = "",
    @SerializedName("next_mood") val nextMood: String = "",
)
