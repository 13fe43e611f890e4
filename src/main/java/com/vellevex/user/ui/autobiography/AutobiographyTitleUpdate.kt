/*
 * Sends a new autobiography title to the server and, on success, updates the local profile and
 * cover, then shows a toast; failures and exceptions go to showError.
 */
package com.vellevex.user.ui.autobiography

import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.model.UpdateAutobiographyProfileParams
import com.vellevex.user.data.repository.ApiRepository

suspend fun AutobiographyActivity.performTitleUpdate(newTitle: String) {
    try {
        val response =
            ApiRepository.updateAutobiographyProfile(
                UpdateAutobiographyProfileParams(title = newTitle)
            )
        // Only code 200 counts as success; any other code leaves the profile unchanged.
        if (response.code == 200) {
            profile = profile.copy(title = newTitle)
            updateCoverUI(profile)
            showToast("标题已更新")
        } else {
            showError(response, "更新失败")
        }
    } catch (e: Exception) {
        Logger.error("更新标题失败: ${e.message}", TAG)
        showError(e, "更新失败")
    }
}
