/*
 * Turns controller.loadInitial into a no-argument function value for callbacks.
 */
package com.vellevex.user.ui.fundiary

private class ThemeListReloadAction(
    private val controller: FunHubActivity.ThemeListController,
) : () -> Unit {
    override fun invoke() = controller.loadInitial()
}
