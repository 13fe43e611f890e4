/*
 * Gives "created" when scope is "my" and "participated" for any other scope.
 */
package com.vellevex.user.ui.fundiary

private class SetupListTitle(private val controller: FunHubActivity.FeatureScopeController) : () -> String {
    override fun invoke(): String = if (controller.scope == "my") "created" else "participated"
}
