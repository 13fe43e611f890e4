/*
 * Long-press callback that sends an item to the diary or autobiography delete path, based on its
 * type string.
 */
package com.vellevex.user.ui.autobiography

import com.vellevex.user.data.model.AutobiographyListItem

private class ItemLongClickAction(
    private val type: String,
    private val activity: AutobiographyActivity,
    private val item: AutobiographyListItem
) : () -> Unit {
    override fun invoke() {
        // Any type other than exactly "diary" goes to the autobiography path.
        if (type == "diary") {
            activity.deleteDiaryItem(item)
        } else {
            activity.deleteAutobiographyItem(item)
        }
    }
}
