/*
 * Closes loading, then toasts the exception message, falling back when it is null.
 */
package com.vellevex.user.ui.autobiography

internal suspend fun showSaveError(activity: AutobiographyEditActivity, e: Exception) {
    activity.dismissLoading()
    activity.showToast(e.message ?: "保存失败，请重试")
}
