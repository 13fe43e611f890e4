/*
 * Backs the profile screen: loadUserInfo first posts the user JSON cached in StorageManager, then
 * refreshes it from ApiRepository only when logged in and writes the result back to the cache.
 * Observers of userInfo may therefore get two values in a row, cached then fresh. When logged out
 * it ends by posting null, even after a cached value. Five open methods each start a target
 * Activity from the Activity passed in.
 */
package com.vellevex.user.ui.my

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.UserInfo
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.about.AboutActivity
import com.vellevex.user.ui.common.BaseViewModel
import com.vellevex.user.ui.feedback.FeedbackActivity
import com.vellevex.user.ui.productmanager.ProductManagerActivity
import com.vellevex.user.ui.sign.SignActivity
import com.vellevex.user.ui.vip.VipManageActivity
import com.google.gson.Gson

class MyViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "MyViewModel"
    }

    /**
     * One Gson instance serves both the cache read and the cache write, so both use the same
     * UserInfo JSON form.
     */
    private val gson = Gson()

    /**
     * Null stands for no logged-in user; only this class posts values, and others read them
     * through userInfo.
     */
    private val _userInfo = MutableLiveData<UserInfo?>()
    val userInfo: LiveData<UserInfo?> = _userInfo

    fun loadUserInfo() {
        Logger.info("[LOGIN_FLOW] loadUserInfo 开始加载, isLoggedIn=${StorageManager.getInstance().isLoggedIn()}", TAG)

        val cachedJson = StorageManager.getInstance().userInfo
        // An empty string means nothing is cached. A parse failure is only logged, keeps the
        // previous value, and does not stop the network step below.
        if (cachedJson.isNotEmpty()) {
            try {
                val cached = gson.fromJson(cachedJson, UserInfo::class.java)
                _userInfo.value = cached
                Logger.info("[LOGIN_FLOW] loadUserInfo 本地缓存加载成功: ${cached.nickname}", TAG)
            } catch (e: Exception) {
                Logger.error("[LOGIN_FLOW] loadUserInfo 本地缓存解析失败", TAG)
            }
        } else {
            Logger.info("[LOGIN_FLOW] loadUserInfo 本地缓存为空", TAG)
        }

        if (StorageManager.getInstance().isLoggedIn()) {
            Logger.info("[LOGIN_FLOW] loadUserInfo 开始发起网络请求", TAG)
            // showLoading = false, so the refresh runs without a loading indicator, on top of any
            // cached value already posted.
            launchRequest(showLoading = false) {
                callApi(
                    apiCall = { ApiRepository.getCurrentUserInfo() },
                    onSuccess = { info ->
                        if (info != null) {
                            // The cache is saved before posting, so the next loadUserInfo starts
                            // from this data. A null response changes neither the cache nor the
                            // posted value.
                            StorageManager.getInstance().userInfo = gson.toJson(info)
                            _userInfo.value = info
                            Logger.info("[LOGIN_FLOW] loadUserInfo 网络请求成功: ${info.nickname}", TAG)
                        } else {
                            Logger.info("[LOGIN_FLOW] loadUserInfo 网络请求返回 data=null", TAG)
                        }
                    }
                )
            }
        } else {
            Logger.info("[LOGIN_FLOW] loadUserInfo 未登录，跳过网络请求", TAG)
            // Replaces any cached user posted above, so a logged-out screen ends with null even
            // when a stale cache exists.
            _userInfo.value = null
        }
    }

    fun openVipManage(activity: Activity) {
        activity.startActivity(Intent(activity, VipManageActivity::class.java))
    }

    fun openStats(activity: Activity) {
    }

    fun openSign(activity: Activity) {
        activity.startActivity(Intent(activity, SignActivity::class.java))
    }

    fun openFeedback(activity: Activity) {
        activity.startActivity(Intent(activity, FeedbackActivity::class.java))
    }

    fun openProductManager(activity: Activity) {
        activity.startActivity(Intent(activity, ProductManagerActivity::class.java))
    }

    fun openAbout(activity: Activity) {
        activity.startActivity(Intent(activity, AboutActivity::class.java))
    }
}
