/*
 * Validation handler for an empty challenge theme name at save.
 */
package com.vellevex.user.ui.fundiary

/**
 * 挑战主题名称为空时关闭 loading 并提示。
 */
internal fun FunEditActivity.saveAndBackNameMissing() {
    dismissLoading()
    showToast("请输入挑战主题名称")
}
