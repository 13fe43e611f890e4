/*
 * Forwards the held append response's code and message to the activity's handleAppendResult.
 */
package com.vellevex.user.ui.fundiary

import com.vellevex.user.common.network.ApiResponse

internal class AppendResultFallback(private val activity: FunEditActivity, private val res: ApiResponse<Unit>) {
    fun run() {
        activity.handleAppendResult(res.code, res.msg)
    }
}
