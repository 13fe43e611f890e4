/*
 * Animator listener that sets an overlay view to GONE once its animation ends.
 */
package com.vellevex.user.ui.profile

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class HideDialogListener(private val overlay: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        overlay.visibility = View.GONE
    }
}
