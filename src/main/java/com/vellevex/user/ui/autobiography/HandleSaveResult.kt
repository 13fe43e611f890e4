/*
 * Closes the loading indicator, then hands code-200 responses to the success handler and shows a
 * toast for every other code.
 */
package com.vellevex.user.ui.autobiography

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.AutobiographySaveData

internal suspend fun handleSaveResult(activity: AutobiographyEditActivity, res: ApiResponse<AutobiographySaveData>) {
    activity.dismissLoading()
    if (res.code == 200) {
        activity.handleSaveSuccess(res.data)
    } else {
        activity.showToast(res.msg ?: "保存失败")
    }
}
