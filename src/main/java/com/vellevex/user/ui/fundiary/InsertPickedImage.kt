package com.vellevex.user.ui.fundiary

internal class InsertPickedImage(private val activity: FunEditActivity, private val localPath: String) {
    fun run() {
        activity.editor.insertImage("file://$localPath")
        activity.editor.scrollToBottom()
    }
}
