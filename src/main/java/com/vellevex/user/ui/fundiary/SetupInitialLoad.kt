/*
 * Wraps the controller's loadInitial as a function with no arguments.
 */
package com.vellevex.user.ui.fundiary

private class SetupInitialLoad(private val controller: FunHubActivity.FeatureScopeController) : () -> Unit {
    override fun invoke() {
        controller.loadInitial()
    }
}
