package com.vellevex.user.ui.fundiary

/**
 * ChallengeScopeInitialLoader — reloads the challenge list from the first page.
 */
internal class ChallengeScopeInitialLoader(
    private val controller: FunHubActivity.ChallengeScopeController
) : () -> Unit {
    /**
     * This lets the initial load be passed wherever a no-argument callback is expected.
     */
    override fun invoke() {
        controller.loadInitial()
    }
}
