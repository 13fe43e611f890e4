/*
 * Forwards the generate-autobiography response unchanged to FunEditActivity's showGenerateFailure,
 * which decides what the user sees.
 */
package com.vellevex.user.ui.fundiary

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.GenerateAutobiographyData

/**
 * The server answered without generated text.
 */
internal fun GenerateAutobiographyFailure(activity: FunEditActivity, res: ApiResponse<GenerateAutobiographyData>) {
    activity.showGenerateFailure(res)
}
