/*
 * Strips the editor's HTML to plain text and sends it to the autobiography generation endpoint.
 * The request runs on the caller's dispatcher, and each UI step switches to Dispatchers.Main. On
 * success, the generated text is joined with the original image tags and a date, a timestamp and
 * challenge details taken from the activity. Failed responses and thrown exceptions each take
 * their own main-thread branch.
 */
package com.vellevex.user.ui.fundiary

import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.model.GenerateAutobiographyParams
import com.vellevex.user.data.repository.ApiRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GenerateAutobiographyJob(private val activity: FunEditActivity, private val htmlContent: String) {
    suspend fun run() {
        try {
            val contentForAI = activity.stripHtmlForAI(htmlContent)
            // No request is made when stripping leaves no text, for example when the HTML holds
            // only images.
            if (contentForAI.isEmpty()) {
                withContext(Dispatchers.Main) {
                    EmptyContentNotice(activity).run()
                }
                return
            }
            val res = ApiRepository.generateAutobiography(GenerateAutobiographyParams(contentForAI))
            if (res.code == 200 && res.data != null) {
                // Tags are found case-insensitively in the original HTML, because the stripped
                // text no longer contains them.
                val imgTags = "<img[^>]*>".toRegex(RegexOption.IGNORE_CASE).findAll(
                    htmlContent
                ).map { it.value }.toList()
                // The generated text has no images, so the original <img> tags are appended after it
                val content = buildString {
                    append(res.data.generatedContent)
                    if (imgTags.isNotEmpty()) append(imgTags.joinToString(""))
                }
                val now = Date()
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val dateStr = sdf.format(now)
                // Milliseconds are divided down to whole seconds, so 5999 ms becomes 5.
                val timestamp = now.time / 1000
                val themeName = if (activity.funType == "challenge") activity.binding.etChallengeThemeName.text.toString().trim() else ""
                // A topic id is taken only for a challenge that reuses an existing topic; in every
                // other case it is 0.
                val topicId = if (activity.funType == "challenge" && !activity.isCreatingNewTopic) activity.challengeTopicId else 0
                val isCreatingNew = activity.funType == "challenge" && activity.isCreatingNewTopic
                withContext(Dispatchers.Main) {
                    ApplyGeneratedContent(activity, content, timestamp, htmlContent, dateStr, themeName, topicId, isCreatingNew)
                }
            } else {
                withContext(Dispatchers.Main) {
                    GenerateAutobiographyFailure(activity, res)
                }
            }
        } catch (e: Exception) {
            Logger.error("生成自传失败: ${e.message}")
            withContext(Dispatchers.Main) {
                GenerateAutobiographyError(activity, e)
            }
        }
    }
}
