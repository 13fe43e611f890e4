/*
 * Sorts OfflineDiaryItem values newest createTime first, because b is compared before a. Elements
 * of other types throw on the cast.
 */
package com.vellevex.user.ui.offline

import com.vellevex.user.data.model.OfflineDiaryItem
import kotlin.comparisons.compareValues

/**
 * 排序Comparator
 */
class LoadFunDraftsComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((b as OfflineDiaryItem).createTime, (a as OfflineDiaryItem).createTime)
    }
}
