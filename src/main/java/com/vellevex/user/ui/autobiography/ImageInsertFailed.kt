/*
 * Shows a fixed toast telling the user an image insert failed.
 */
package com.vellevex.user.ui.autobiography

internal suspend fun imageInsertFailed(activity: AutobiographyEditActivity) {
    activity.showToast("图片插入失败")
}
