/*
 * Gives OfflineDiaryItem values a newest-first createTime order by passing b and a to
 * compareValues reversed. Elements that are not OfflineDiaryItem throw on the cast.
 */
package com.vellevex.user.ui.offline

import com.vellevex.user.data.model.OfflineDiaryItem
import kotlin.comparisons.compareValues

/**
 * 草稿排序Comparator（最新创建在前）
 */
class LoadPrivateDraftsComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((b as OfflineDiaryItem).createTime, (a as OfflineDiaryItem).createTime)
    }
}
