/*
 * Shared activity base that records a page view and subscribes to the logout event in onCreate. It
 * also manages a single loading dialog and offers helpers for toasts, errors, typed intent
 * launches and the status bar height. showLoading always dismisses the previous dialog first, and
 * onDestroy dismisses whatever is left.
 */
package com.vellevex.user.ui.common

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.vellevex.user.R
import com.vellevex.user.common.utils.ErrorHandler
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.Tracker
import com.vellevex.user.data.local.StorageManager

import kotlinx.coroutines.launch

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Subclasses can override this to change the name reported to Tracker.
     */
    protected open val pageName: String = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Tracker.trackPageView(pageName)
        setupEventListeners()
    }

    /**
     * repeatOnLifecycle stops the block when the activity drops below STARTED and restarts it when
     * it returns, so the listener runs only in the foreground.
     */
    protected open fun setupEventListeners() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // 收到事件 10002 且已登录时关闭当前页面
                EventBus.onEvent(EventId.LOGOUT) {
                    if (StorageManager.getInstance().isLoggedIn()) finish()
                }
            }
        }
    }

    /**
     * Holds at most one dialog, because showLoading clears any earlier one before creating a new
     * one.
     */
    private var loadingDialog: androidx.appcompat.app.AlertDialog? = null

    /**
     * Errors from inflating or showing the dialog are logged rather than thrown, so callers are
     * not interrupted.
     */
    fun showLoading(message: String = "加载中...") {
        try {
            dismissLoading()
            val view = android.view.LayoutInflater.from(this)
                .inflate(R.layout.dialog_loading, null)
            val ivLoading = view.findViewById<android.widget.ImageView>(R.id.ivLoading)
            view.findViewById<android.widget.TextView>(R.id.tvLoadingMsg).text = message

            // 加载 GIF 动图
            com.bumptech.glide.Glide.with(this)
                .asGif()
                .load(R.raw.loading5)
                .into(ivLoading)

            // Because the dialog is not cancelable, back presses and outside taps do not close it.
            // Only dismissLoading does.
            loadingDialog = androidx.appcompat.app.AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .show()
            loadingDialog?.window?.apply {
                // A transparent window background lets only the inflated layout show.
                setBackgroundDrawableResource(android.R.color.transparent)
                setLayout(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        } catch (e: Throwable) {
            com.vellevex.user.common.utils.Logger.error("showLoading 失败: ${e.message}")
        }
    }

    /**
     * Clearing the field makes repeated calls no-ops.
     */
    fun dismissLoading() {
        try {
            loadingDialog?.dismiss()
            loadingDialog = null
        } catch (e: Throwable) {
            com.vellevex.user.common.utils.Logger.error("dismissLoading 失败: ${e.message}")
        }
    }

    fun showToast(message: String) = ErrorHandler.showSuccess(this, message)

    fun showError(error: Any?, defaultMsg: String = "操作失败") {
        ErrorHandler.showError(this, error, defaultMsg)
    }

    /**
     * Reified T supplies the target class. Values that are not String, Int, Long, Boolean or
     * Float, including null, are skipped. For example, "id" to 5 and "r" to 1.0 puts only "id".
     */
    inline fun <reified T : AppCompatActivity> startActivity(vararg extras: Pair<String, Any?>) {
        val intent = android.content.Intent(this, T::class.java)
        extras.forEach { (key, value) ->
            when (value) {
                is String -> intent.putExtra(key, value)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
            }
        }
        startActivity(intent)
    }

    protected fun getStatusBarHeight(): Int {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the system dimension is not found.
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    override fun onDestroy() {
        // Closes any loading dialog so it does not outlive the activity.
        dismissLoading()
        super.onDestroy()
    }
}
