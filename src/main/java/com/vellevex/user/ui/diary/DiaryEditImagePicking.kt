/*
 * Puts a picked local image into the editor as a file URI and scrolls to show it.
 */
package com.vellevex.user.ui.diary

internal fun DiaryEditActivity.insertPickedImage(localPath: String) {
    editor.insertImage("file://$localPath")
    editor.scrollToBottom()
}

internal fun DiaryEditActivity.showImageInsertFailed() {
    showToast("图片插入失败")
}
