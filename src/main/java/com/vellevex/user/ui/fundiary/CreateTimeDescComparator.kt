/*
 * Comparator for offline diary items, keyed on createTime.
 */
package com.vellevex.user.ui.fundiary

import com.vellevex.user.data.model.OfflineDiaryItem

/**
 * 离线日记按创建时间降序排序，保证新在前旧在后。
 */
internal class CreateTimeDescComparator : Comparator<OfflineDiaryItem> {
    /**
     * Passing o2 before o1 reverses natural order, so times 9 and 5 sort as 9, then 5.
     */
    override fun compare(o1: OfflineDiaryItem, o2: OfflineDiaryItem): Int =
        compareValues(o2.createTime, o1.createTime)
}
