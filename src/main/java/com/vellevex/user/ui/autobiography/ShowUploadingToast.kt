/*
 * Only displays feedback; it does not start or track any upload itself.
 */
package com.vellevex.user.ui.autobiography

/** 提示图片正在上传 */
internal suspend fun showUploadingToast(activity: AutobiographyEditActivity) {
    activity.showToast("图片上传中...")
}
