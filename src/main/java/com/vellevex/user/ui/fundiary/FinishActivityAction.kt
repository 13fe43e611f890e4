/*
 * Closes the given edit activity by calling its finish method.
 */
package com.vellevex.user.ui.fundiary

internal class FinishActivityAction(private val activity: FunEditActivity) {
    fun run() {
        activity.finish()
    }
}
