/*
 * Collects free-text feedback and sends it through ApiRepository on the activity's lifecycle
 * scope. The toolbar action opens ProductManagerActivity on its TAB_MINE tab. A successful
 * response closes the screen, while a rejected response or a thrown error shows a toast.
 */
package com.vellevex.user.ui.feedback

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.vellevex.user.data.model.FeedbackParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityFeedbackBinding
import com.vellevex.user.ui.common.ToolbarActivity
import com.vellevex.user.ui.productmanager.ProductManagerActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class FeedbackActivity : ToolbarActivity() {
    override val pageName: String = "FeedbackPage"

    private lateinit var binding: ActivityFeedbackBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle("意见反馈")
        setAction("我的反馈") {
            startActivity(Intent(this, ProductManagerActivity::class.java).putExtra("tab", ProductManagerActivity.TAB_MINE))
        }

        binding.btnSubmit.setOnClickListener { submitFeedback() }
    }

    private fun submitFeedback() {
        // Trimming makes whitespace-only input count as empty, so "   " becomes "" and is rejected
        // before any request.
        val content = binding.etFeedbackContent.text.toString().trim()
        if (content.isEmpty()) {
            showToast("请输入反馈内容")
            return
        }
        lifecycleScope.launch {
            // runCatching routes thrown errors to onFailure; the second FeedbackParams argument is
            // always an empty string here.
            runCatching { ApiRepository.submitFeedback(FeedbackParams(content, "")) }
                .onSuccess {
                    if (it.isSuccess) {
                        showToast("提交成功")
                        finish()
                    } else {
                        // Falls back to the fixed message when the response carries no msg.
                        showToast(it.msg ?: "提交失败")
                    }
                }
                .onFailure { if (it !is CancellationException) showToast(it.message ?: "提交失败") }
        }
    }
}
