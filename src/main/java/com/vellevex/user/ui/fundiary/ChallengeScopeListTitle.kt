package com.vellevex.user.ui.fundiary

/**
 * ChallengeScopeListTitle — list type for the challenge adapter:
 * "created" for the "my" scope, otherwise "participated".
 */
internal class ChallengeScopeListTitle(
    private val controller: FunHubActivity.ChallengeScopeController
) : () -> String {
    /**
     * Any scope other than exactly "my" maps to "participated".
     */
    override fun invoke(): String =
        if (controller.scope == "my") "created" else "participated"
}
