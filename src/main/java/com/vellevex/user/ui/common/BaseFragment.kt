/*
 * Fragment counterpart of BaseActivity that records a page view once the view is created. Its
 * toast and error helpers silently do nothing while the fragment has no context. It also offers
 * typed intent launches and access to the host activity.
 */
package com.vellevex.user.ui.common

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.vellevex.user.common.utils.ErrorHandler
import com.vellevex.user.common.utils.Tracker

abstract class BaseFragment : Fragment() {
    protected open val pageName: String = javaClass.simpleName

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Tracker.trackPageView(pageName)
    }

    fun showToast(message: String) {
        context?.let { ErrorHandler.showSuccess(it, message) }
    }

    fun showError(error: Any?, defaultMsg: String = "操作失败") {
        context?.let { ErrorHandler.showError(it, error, defaultMsg) }
    }

    /**
     * requireContext throws if the fragment is not attached. Unlike BaseActivity's helper, Float
     * values are skipped here along with any other unlisted type.
     */
    inline fun <reified T : AppCompatActivity> startNewActivity(vararg extras: Pair<String, Any?>) {
        val intent = android.content.Intent(requireContext(), T::class.java)
        extras.forEach { (key, value) ->
            when (value) {
                is String -> intent.putExtra(key, value)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
            }
        }
        startActivity(intent)
    }

    /**
     * Returns null when the fragment is detached or its host is not a BaseActivity.
     */
    fun getBaseActivity(): BaseActivity? = activity as? BaseActivity
}
