package com.vellevex.user.ui.fundiary

/**
 * 目标天数不在 1~365 范围内时关闭 loading 并提示。
 */
internal fun FunEditActivity.saveAndBackDaysOutOfRange() {
    // Validation stops the save here; loading must close or it stays open.
    dismissLoading()
    showToast("目标天数必须在 1~365 之间")
}
