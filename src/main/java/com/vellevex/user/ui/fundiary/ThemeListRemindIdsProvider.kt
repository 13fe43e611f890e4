/*
 * Returns the activity's remindThemeIds afresh on each call, rather than a snapshot.
 */
package com.vellevex.user.ui.fundiary

private class ThemeListRemindIdsProvider(
    private val activity: FunHubActivity,
) : () -> List<Int> {
    override fun invoke(): List<Int> = activity.remindThemeIds
}
