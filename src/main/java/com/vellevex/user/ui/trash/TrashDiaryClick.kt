/*
 * Function object that forwards a diary id, with its fixed position, to onDiaryClick.
 */
package com.vellevex.user.ui.trash

/**
 * Diary 点击回调
 */
class TrashDiaryClick(private val activity: TrashActivity, private val position: Int) : (Int) -> Unit {
    override fun invoke(id: Int) {
        activity.onDiaryClick(id, position)
    }
}
