/*
 * Hides loading, passes false to the button state, and toasts a fixed prompt.
 */
package com.vellevex.user.ui.fundiary

internal fun FunEditActivity.showEmptyDiaryToast() {
    dismissLoading()
    updateAutobiographyButtonState(false)
    showToast("请先输入有效的日记内容")
}
