/*
 * Updates the existing diary when editing; otherwise creates a new one.
 */
package com.vellevex.user.ui.diary

import com.vellevex.user.data.model.DiaryCreateParams

internal fun DiaryEditActivity.submitDiary(params: DiaryCreateParams) {
    if (isEdit) {
        vm.updateDiary(diaryId, params)
    } else {
        vm.createDiary(params)
    }
}
