/*
 * Ends a failed generation: hides loading, passes false to the button state, and toasts the
 * response msg, or a fixed text when msg is null.
 */
package com.vellevex.user.ui.fundiary

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.GenerateAutobiographyData

internal fun FunEditActivity.showGenerateFailure(res: ApiResponse<GenerateAutobiographyData>) {
    dismissLoading()
    updateAutobiographyButtonState(false)
    showToast(res.msg ?: "生成失败，请重试")
}
