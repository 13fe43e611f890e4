/*
 * Passes an exception thrown by the generate request to FunEditActivity's error display.
 */
package com.vellevex.user.ui.fundiary

/**
 * The generate request threw.
 */
internal fun GenerateAutobiographyError(activity: FunEditActivity, e: Exception) {
    activity.showGenerateException(e)
}
