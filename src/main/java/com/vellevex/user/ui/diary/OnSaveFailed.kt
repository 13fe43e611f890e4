/*
 * Hides the loading indicator and tells the user saving failed.
 */
package com.vellevex.user.ui.diary

internal fun DiaryEditActivity.onSaveFailed() {
    dismissLoading()
    showToast("保存失败，请重试")
}
