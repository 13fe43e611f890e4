/*
 * Shows the activity's image-insertion failure toast.
 */
package com.vellevex.user.ui.fundiary

internal class InsertImageFailure(private val activity: FunEditActivity) {
    fun run() {
        activity.showToast("图片插入失败")
    }
}
