/*
 * Wraps a draft with a mutable selected flag, false by default.
 */
package com.vellevex.user.ui.offline

import com.vellevex.user.data.model.OfflineDiaryItem

data class DraftUIItem(
    val data: OfflineDiaryItem,
    var selected: Boolean = false
)
