/*
 * Save error handler that shows default text when the exception message is null.
 */
package com.vellevex.user.ui.fundiary

/**
 * 保存过程抛出异常时，关闭 loading 并提示。
 */
internal fun FunEditActivity.saveAndBackFailure(e: Exception) {
    dismissLoading()
    showToast(e.message ?: "保存失败，请重试")
}
