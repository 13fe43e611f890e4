/*
 * Passes the code and message of a held append response to the activity's handleAppendResult.
 */
package com.vellevex.user.ui.fundiary

import com.vellevex.user.common.network.ApiResponse

internal class AppendResultHandler(private val activity: FunEditActivity, private val res: ApiResponse<Unit>) {
    fun run() {
        activity.handleAppendResult(res.code, res.msg)
    }
}
