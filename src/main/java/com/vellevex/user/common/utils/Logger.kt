/*
 * Forwards messages to android.util.Log at debug, info, warn and error levels, using the
 * "DiaryApp" tag unless the caller passes another tag.
 */
package com.vellevex.user.common.utils

import android.util.Log

object Logger {
    private const val APP_TAG = "DiaryApp"

    fun debug(msg: String, tag: String = APP_TAG) {
        Log.d(tag, msg)
    }

    fun info(msg: String, tag: String = APP_TAG) {
        Log.i(tag, msg)
    }

    fun warn(msg: String, tag: String = APP_TAG) {
        Log.w(tag, msg)
    }

    fun error(msg: String, tag: String = APP_TAG) {
        Log.e(tag, msg)
    }
}
