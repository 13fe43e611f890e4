/*
 * Sets up app-wide services at startup. It stores a static instance and initializes storage first,
 * because the privacy check right after it reads from storage. It starts the verification SDK only
 * once privacy is agreed, then starts WeChat, then registers an HTTP unauthorized handler that
 * sends the user to login and emits a logout event.
 */
package com.vellevex.user

import android.app.Application
import android.content.Context
import android.content.Intent
import com.vellevex.user.common.network.HttpManager
import com.vellevex.user.common.service.SecVerifyService
import com.vellevex.user.common.service.WechatService
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.ui.login.LoginActivity

class DiaryApplication : Application() {

    companion object {
        private const val TAG = "DiaryApplication"
        private lateinit var instance: DiaryApplication

        /**
         * Throws if called before onCreate has assigned the lateinit instance.
         */
        fun getInstance(): DiaryApplication = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        // 初始化本地存储
        StorageManager.init(this)

        // 隐私同意后才初始化秒验 SDK
        if (StorageManager.getInstance().isPrivacyAgreed()) {
            SecVerifyService.getInstance().init()
        }

        // 初始化微信
        WechatService.getInstance().init(this)

        // 设置 HTTP 未授权监听：跳转登录页并清空任务栈
        HttpManager.setOnUnauthorizedListener {
            val intent = Intent(this, LoginActivity::class.java)
            // NEW_TASK is needed to start an activity from the Application context. CLEAR_TASK
            // removes every existing activity, so Back cannot return to them after logout.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            EventBus.emit(EventId.LOGOUT)
        }

        Logger.info("DiaryApplication 初始化完成")
    }
}
