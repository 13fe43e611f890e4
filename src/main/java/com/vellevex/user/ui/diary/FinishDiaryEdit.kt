/*
 * Closes the diary edit screen by finishing its activity.
 */
package com.vellevex.user.ui.diary

internal suspend fun DiaryEditActivity.finishDiaryEdit() {
    finish()
}
