/*
 * Deletes a challenge theme through the API. On code 200 it shows a toast and asks the theme list
 * controller to reload; otherwise it shows the server message as an error.
 */
package com.vellevex.user.ui.fundiary

import com.vellevex.user.data.model.ChallengeThemeListItem
import com.vellevex.user.data.repository.ApiRepository

internal suspend fun FunHubActivity.confirmDeleteTheme(item: ChallengeThemeListItem) {
    try {
        val response = ApiRepository.deleteChallengeTheme(item.id)
        if (response.code == 200) {
            showToast("已删除「${item.title}」，${item.diaryCount}篇日记移入回收站")
            pagerAdapter.challengeThemeController?.reloadAfterDelete()
        } else {
            showError(Exception(response.msg))
        }
    } catch (e: Exception) {
        showError(e)
    } finally {
        // This runs on every outcome, so the processing flag is cleared and the modal closes even
        // after a failure.
        themeDeleteProcessing = false
        hideThemeDeleteModal()
    }
}
