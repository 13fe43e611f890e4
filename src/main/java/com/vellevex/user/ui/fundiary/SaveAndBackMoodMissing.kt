/*
 * Validation handler for when no mood was chosen at save.
 */
package com.vellevex.user.ui.fundiary

/**
 * 未选择心情时关闭 loading 并提示。
 */
internal fun FunEditActivity.saveAndBackMoodMissing() {
    dismissLoading()
    showToast("请选择心情")
}
