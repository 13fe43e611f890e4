/*
 * Hides loading, resets the button, and toasts the exception message or a fallback.
 */
package com.vellevex.user.ui.fundiary

internal fun FunEditActivity.showGenerateException(e: Exception) {
    dismissLoading()
    updateAutobiographyButtonState(false)
    showToast(e.message ?: "生成失败，请重试")
}
