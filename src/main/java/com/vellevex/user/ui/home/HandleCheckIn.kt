/*
 * Sends a check-in request and updates the fragment's sign state from the reply. On a 200 reply
 * with data, the fields are read from that data converted to a JSON tree and saved through
 * setSignCache. The card, modal and a toast are then refreshed, and a setup dialog is posted once
 * per user id. Other replies and thrown errors re-enable the card and show a toast, while
 * coroutine cancellation is rethrown.
 */
package com.vellevex.user.ui.home

import android.content.Context
import android.widget.Toast
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.LayoutHomeHeaderBinding
import com.google.gson.Gson
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun HomeFragment.handleCheckIn(header: LayoutHomeHeaderBinding) {
    // runCatching also catches CancellationException, so it is rethrown further down to keep
    // cancellation working.
    val result = runCatching { ApiRepository.doSign() }
    if (result.isSuccess) {
        val resp = result.getOrThrow()
        header.cardSign.isEnabled = true
        if (resp.code == 200 && resp.data != null) {
            hasCheckedIn = true
            try {
                val dataObj = Gson().toJsonTree(resp.data).asJsonObject
                // Without a streak field the local count is incremented, e.g. 4 becomes 5.
                signStreak = if (dataObj.has("streak")) dataObj.get("streak").asInt else signStreak + 1
                lastCheckInTime = if (dataObj.has("last_checkin_time")) {
                    dataObj.get("last_checkin_time").asString
                } else {
                    getToday()
                }
                contactCount = if (dataObj.has("contact_count")) {
                    dataObj.get("contact_count").asInt
                } else {
                    contactCount
                }
                // Defaults to false when need_setup is absent.
                needSetup = dataObj.has("need_setup") && dataObj.get("need_setup").asBoolean
            } catch (e: Exception) {
                // Fields assigned before the failure keep their new values. The streak is bumped
                // by one even if it was already read.
                signStreak += 1
            }
            setSignCache(
                HomeFragment.SignStatusData(
                    hasCheckedIn = true,
                    signStreak = signStreak,
                    lastCheckInTime = lastCheckInTime,
                    contactCount = contactCount,
                    needSetup = needSetup
                )
            )
            updateSignCardAppearance()
            openSignModal()
            Toast.makeText(requireContext(), "报到成功！", Toast.LENGTH_SHORT).show()

            // Keyed by user id so each account sees the prompt once. The flag is saved before the
            // delayed dialog is posted.
            val promptKey = "sign_setup_prompted_${StorageManager.getInstance().getCurrentUserId()}"
            val prefs = requireContext().getSharedPreferences("home_sign", Context.MODE_PRIVATE)
            val shouldShowSetupPrompt = !prefs.getBoolean(promptKey, false)
            if (shouldShowSetupPrompt) {
                prefs.edit().putBoolean(promptKey, true).apply()
                binding.root.postDelayed({
                    showSignGuardianDialog()
                }, 800)
            }
        } else {
            updateSignCardAppearance()
            Toast.makeText(requireContext(), resp.msg ?: "报到失败", Toast.LENGTH_SHORT).show()
        }
    }
    val error = result.exceptionOrNull()
    // Cancellation must propagate rather than show a network-error toast.
    if (error is CancellationException) throw error
    if (error != null) {
        header.cardSign.isEnabled = true
        updateSignCardAppearance()
        Toast.makeText(requireContext(), "网络异常", Toast.LENGTH_SHORT).show()
    }
}
