/*
 * Sends a picked image's local path to the editor.
 */
package com.vellevex.user.ui.autobiography

/** 把本地图片以 file:// 形式插入到编辑器并滚到底 */
internal suspend fun insertPickedImage(activity: AutobiographyEditActivity, localPath: String) {
    activity.editor.insertImage("file://$localPath")
    activity.editor.scrollToBottom()
}
