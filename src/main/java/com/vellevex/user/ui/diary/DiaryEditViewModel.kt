/*
 * Holds the state for loading, creating and updating one diary entry: each method runs an
 * ApiRepository call through the inherited request helpers and publishes the result to read-only
 * LiveData that the view observes.
 */
package com.vellevex.user.ui.diary

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.vellevex.user.data.model.DiaryCreateParams
import com.vellevex.user.data.model.DiaryItem
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.common.BaseViewModel

/**
 * 日记编辑 ViewModel
 */
class DiaryEditViewModel : BaseViewModel() {

    /**
     * Set only from loadDiary's success callback.
     */
    private val _diaryDetail = MutableLiveData<DiaryItem>()
    val diaryDetail: LiveData<DiaryItem> get() = _diaryDetail

    /**
     * Shared by create and update and only ever set to true, so a later save posts the same value
     * again rather than resetting it.
     */
    private val _saveSuccess = MutableLiveData<Boolean>()
    val saveSuccess: LiveData<Boolean> get() = _saveSuccess

    /** 加载日记详情（编辑用） */
    fun loadDiary(id: Int) {
        launchRequest {
            callApi({ ApiRepository.getDiaryDetail(id) }, onSuccess = { _diaryDetail.value = it })
        }
    }

    /** 创建日记 */
    fun createDiary(params: DiaryCreateParams) {
        launchRequest {
            callApi({ ApiRepository.createDiary(params) }, onSuccess = { _saveSuccess.value = true })
        }
    }

    /** 保存/更新日记 */
    fun updateDiary(id: Int, params: DiaryCreateParams) {
        launchRequest {
            // This uses the same success signal as createDiary, so an observer cannot tell which
            // call saved.
            callApi({ ApiRepository.updateDiary(id, params) }, onSuccess = { _saveSuccess.value = true })
        }
    }
}
