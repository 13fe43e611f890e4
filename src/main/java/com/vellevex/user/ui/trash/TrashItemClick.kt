/*
 * Function object that hands each clicked trash item to the activity's onTrashItemClick.
 */
package com.vellevex.user.ui.trash

/**
 * Trash 项点击回调
 */
class TrashItemClick(private val activity: TrashActivity) : (TrashAdapter.TrashItem) -> Unit {
    override fun invoke(item: TrashAdapter.TrashItem) {
        activity.onTrashItemClick(item)
    }
}
