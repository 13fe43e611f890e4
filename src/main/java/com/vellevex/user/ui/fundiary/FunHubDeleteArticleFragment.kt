/*
 * Sends the fragment id with a delete action to the API. On code 200 it toasts and reloads the
 * current tab; otherwise the server message becomes an error.
 */
package com.vellevex.user.ui.fundiary

import com.vellevex.user.data.repository.ApiRepository

internal suspend fun FunHubActivity.deleteArticleFragmentById(fragmentId: Int) {
    try {
        val r = ApiRepository.deleteArticleFragment(com.vellevex.user.data.model.ApproveFragmentParams(fragmentId, "delete"))
        if (r.code == 200) {
            showToast("已移入回收站")
            reloadCurrentTab()
        } else showError(Exception(r.msg))
    } catch (e: Exception) {
        showError(e)
    }
}
