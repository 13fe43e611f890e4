/*
 * Reports true while the activity's app bar is not fully collapsed.
 */
package com.vellevex.user.ui.autobiography

private class AppBarNotCollapsed(
    private val activity: AutobiographyActivity
) : () -> Boolean {
    override fun invoke(): Boolean = !activity.appBarFullyCollapsed
}
