/*
 * Runs three login flows (account and password, one-key login, WeChat) through the shared request
 * helper, saves the returned token and user JSON, then decides whether to show a bind prompt or
 * report success. The prompt check uses a per-user flag in StorageManager. It emits either
 * needBindPrompt or loginSuccess, never both. The UI clears the prompt with clearBindPrompt() or
 * finishes through skipBind().
 */
package com.vellevex.user.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.UserInfo
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.common.BaseViewModel
import com.google.gson.Gson

/**
 * 登录ViewModel
 */
class LoginViewModel : BaseViewModel() {

    /**
     * Serializes the resolved user into StorageManager.userInfo as JSON.
     */
    private val gson = Gson()

    private val _loginSuccess = MutableLiveData<Boolean>()
    val loginSuccess: LiveData<Boolean> = _loginSuccess

    /**
     * 需要弹出绑定提示：type=1 帐号登录未绑定微信，type=2 微信登录但无手机号
     */
    data class BindPromptData(val type: Int, val userId: Int)
    /**
     * Reset to null by clearBindPrompt().
     */
    private val _needBindPrompt = MutableLiveData<BindPromptData?>()
    val needBindPrompt: LiveData<BindPromptData?> = _needBindPrompt

    /**
     * 帐号密码登录
     */
    fun doLogin(username: String, password: String, agreed: Boolean) {
        // Without agreement only an error message is posted and no request is sent.
        if (!agreed) {
            _errorMessage.value = "请先阅读并同意用户协议和隐私政策"
            return
        }
        launchRequest {
            callApi(
                apiCall = { ApiRepository.login(username, password) },
                onSuccess = { data ->
                    data?.let {
                        // The token is stored before handleLoginSuccess runs. A null data payload
                        // does nothing, so neither loginSuccess nor a prompt is emitted.
                        StorageManager.instance.token = it.token
                        val user = it.resolveUser()
                        handleLoginSuccess(user, false)
                    }
                }
            )
        }
    }

    /**
     * 鸿蒙一键登录
     */
    fun harmonyOneKeyLogin(token: String, opToken: String, operator: String, agreed: Boolean) {
        if (!agreed) {
            _errorMessage.value = "请先阅读并同意用户协议和隐私政策"
            return
        }
        launchRequest {
            callApi(
                apiCall = { ApiRepository.harmonyOneKeyLogin(token, opToken, operator) },
                onSuccess = { data ->
                    data?.let {
                        StorageManager.instance.token = it.token
                        val user = it.resolveUser()
                        handleLoginSuccess(user, false)
                    }
                }
            )
        }
    }

    /**
     * 微信登录
     */
    fun loginWechat(code: String, agreed: Boolean) {
        if (!agreed) {
            _errorMessage.value = "请先阅读并同意用户协议和隐私政策"
            return
        }
        launchRequest {
            callApi(
                apiCall = { ApiRepository.loginWechatApp(code) },
                onSuccess = { data ->
                    data?.let {
                        StorageManager.instance.token = it.token
                        val user = it.resolveUser()
                        // Passing true switches the prompt check from WeChat binding to phone
                        // number.
                        handleLoginSuccess(user, true)
                    }
                }
            )
        }
    }

    private fun handleLoginSuccess(userData: UserInfo?, isWechatLogin: Boolean) {
        userData?.let {
            StorageManager.instance.userInfo = gson.toJson(it)
        }

        // 检查是否需要弹出绑定提示（每用户只提示一次）
        val student = userData
        // A missing user gives id 0, which skips the check and goes straight to success. The key
        // is per user, for example id 42 gives "bind_prompt_seen_42".
        val userId = student?.id ?: 0
        val bindSeenKey = "bind_prompt_seen_$userId"
        // The flag is set only when no prompt is needed, or in skipBind(). A shown prompt
        // therefore returns on every login until it is skipped.
        if (!StorageManager.instance.has(bindSeenKey) && student != null) {
            if (!isWechatLogin && !student.wechatBound) {
                // 首次帐号登录未绑定微信 → 提示绑定微信
                _needBindPrompt.value = BindPromptData(type = 1, userId = userId)
                return
            }
            if (isWechatLogin) {
                val phone = student.phone
                if (phone.isNullOrEmpty()) {
                    // 微信登录但无手机号 → 提示绑定手机号
                    _needBindPrompt.value = BindPromptData(type = 2, userId = userId)
                    return
                }
            }
            // 无需提示，标记已提示并直接进入
            StorageManager.instance.put(bindSeenKey, true)
        }
        // Reached when the flag already exists, the user is null, or no binding is missing.
        _loginSuccess.value = true
    }

    /** 跳过绑定提示，标记已提示并进入主页面 */
    fun skipBind() {
        // The key comes from StorageManager's current user id, not from BindPromptData.userId.
        val userId = StorageManager.instance.getCurrentUserId()
        StorageManager.instance.put("bind_prompt_seen_$userId", true)
        _loginSuccess.value = true
    }

    /** 用户已处理绑定提示 */
    fun clearBindPrompt() {
        // Null stops an observer from handling the last prompt again, since LiveData re-delivers
        // its latest value.
        _needBindPrompt.value = null
    }
}
