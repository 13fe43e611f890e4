package com.vellevex.user.ui.fundiary

/**
 * Tells the user there is no text to generate an autobiography from.
 */
internal class EmptyContentNotice(private val activity: FunEditActivity) {
    fun run() {
        activity.showEmptyDiaryToast()
    }
}
