/*
 * Gives view models one shared way to run suspend work in viewModelScope and report its state to
 * the UI through three LiveData streams: a loading flag, an error text and a success text.
 * launchRequest starts a coroutine, sets the loading flag around the block and turns any Exception
 * into errorMessage. callApi is meant to run inside such a block: it unwraps an ApiResponse and
 * sends a failure either to the caller's onError or to errorMessage. Any Throwable that escapes
 * both goes to exceptionHandler, and the UI calls the clear methods after it has shown a message.
 */
package com.vellevex.user.ui.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.common.utils.Logger

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * BaseViewModel —— 统一封装：
 *  1. 全局异常捕获（CoroutineExceptionHandler）
 *  2. ApiResponse 校验
 *  3. isLoading 状态传递给 View
 *  4. 错误信息写入 errorMessage
 */
abstract class BaseViewModel : ViewModel() {

    private val TAG = "BaseViewModel"

    // ------ 通用 LiveData ------
    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    private val _successMessage = MutableLiveData<String?>()
    val successMessage: LiveData<String?> = _successMessage

    // ------ 全局异常处理器 ------
    protected val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Logger.error("[VM] 未捕获异常: ${throwable.message}", TAG)
        // The handler may run off the main thread, so postValue is used here instead of value;
        // this keeps the loading flag from getting stuck at true.
        _isLoading.postValue(false)
        _errorMessage.postValue(throwable.message ?: "未知错误")
    }

    // ============================================================
    //  协程执行封装
    // ============================================================

    /**
     * 执行挂起请求，自动管理 loading 状态
     */
    protected fun launchRequest(showLoading: Boolean = true, block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch(exceptionHandler) {
            // viewModelScope dispatches on the main thread, so setting value directly is allowed
            // here.
            if (showLoading) _isLoading.value = true
            try {
                block()
            } catch (e: Exception) {
                Logger.error("[VM] 请求异常: ${e.message}", TAG)
                _errorMessage.value = e.message ?: "请求失败"
            } finally {
                // This runs on success, failure and cancellation alike; when showLoading is false
                // the flag is left alone, so it cannot undo another request's loading state.
                if (showLoading) _isLoading.value = false
            }
        }
    }

    /**
     * 调用 Repository 返回 ApiResponse<T>，统一解析
     */
    suspend fun <T> callApi(
        apiCall: suspend () -> ApiResponse<T>,
        onSuccess: (T?) -> Unit,
        onError: ((code: Int, msg: String) -> Unit)? = null
    ) {
        try {
            val response = apiCall()
            // For example, a failed response with a null msg and no onError shows "操作失败" in
            // errorMessage.
            if (response.isSuccess) {
                onSuccess(response.data)
            } else {
                val msg = response.msg ?: "操作失败"
                if (onError != null) {
                    onError(response.code, msg)
                } else {
                    // Setting value must happen on the main thread, so callApi should be called
                    // from a main-dispatched coroutine such as a launchRequest block.
                    _errorMessage.value = msg
                }
            }
        } catch (e: Exception) {
            Logger.error("[VM] API 异常: ${e.message}", TAG)
            // Exceptions thrown by onSuccess or onError also land here, because both run inside
            // this try.
            _errorMessage.value = e.message ?: "网络连接失败"
        }
    }

    // ============================================================
    //  消息清除
    // ============================================================

    fun clearError() { _errorMessage.value = null }

    protected fun showSuccess(msg: String) { _successMessage.value = msg }
    fun clearSuccess() { _successMessage.value = null }
}
