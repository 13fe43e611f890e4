/*
 * Orders offline diary items newest first by comparing createTime with the arguments swapped.
 */
package com.vellevex.user.ui.diary

import com.vellevex.user.data.model.OfflineDiaryItem

private class CreateTimeDescending<T> : Comparator<OfflineDiaryItem> {
    override fun compare(a: OfflineDiaryItem, b: OfflineDiaryItem): Int = compareValues(b.createTime, a.createTime)
}
