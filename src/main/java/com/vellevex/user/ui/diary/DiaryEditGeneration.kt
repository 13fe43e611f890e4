/*
 * Sends the editor's diary text to the autobiography generation API and opens
 * AutobiographyEditActivity with the result. Network and parsing run in the caller's coroutine
 * context, and every UI step switches to Dispatchers.Main. The success, error-response and
 * exception paths all dismiss loading and reset the autobiography button. The empty-content path
 * only shows a toast and returns.
 */
package com.vellevex.user.ui.diary

import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.model.GenerateAutobiographyParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.ui.autobiography.AutobiographyEditActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DiaryEditActivity.generateAutobiography(htmlContent: String) {
    try {
        // Only the stripped text goes to the API. The raw HTML is kept for originalContent and for
        // recovering images.
        val diaryContent = stripHtmlForAI(htmlContent)
        if (diaryContent.isEmpty()) {
            withContext(Dispatchers.Main) { showToast("请先输入有效的日记内容") }
            return
        }
        val response = ApiRepository.generateAutobiography(
            GenerateAutobiographyParams(diaryContent)
        )
        // A non-200 code or null data both take the error branch, which shows the server msg or a
        // fallback text.
        if (response.code == 200 && response.data != null) {
            val imgTagRegex = Regex("<img[^>]*>", RegexOption.IGNORE_CASE)
            // Image tags are found in the raw HTML, because the stripped text has none. They are
            // kept in order, with their attributes.
            val imgTags = imgTagRegex.findAll(htmlContent).map { it.value }.toList()
            var generatedContent = response.data!!.generatedContent
            // Images from the diary are carried over by appending their tags to the generated text
            if (imgTags.isNotEmpty()) generatedContent += imgTags.joinToString("")

            val dateTimeStr = binding.tvDateTime.text.toString()
            // For text shaped like "yyyy-MM-dd HH:mm:ss", this gives the first ten characters as
            // the date and characters 12 to 19 as the time.
            val datePart = dateTimeStr.take(10)
            val timePartWithSeconds = dateTimeStr.drop(11).take(8)
            val timestamp = if (timePartWithSeconds.isEmpty()) "${dateTimeStr.drop(11).take(5)}:00" else timePartWithSeconds
            // The date and time become a Unix seconds value, which is passed on as diaryTime.
            val timestampInSeconds = computeUnixTimestamp(datePart, timestamp)

            withContext(Dispatchers.Main) {
                dismissLoading()
                AutobiographyEditActivity.start(
                    context = this@generateAutobiography,
                    originalContent = htmlContent,
                    generatedContent = generatedContent,
                    title = binding.etDiaryTitle.text.toString().trim(),
                    category = diaryCategory,
                    diaryDate = datePart,
                    diaryTime = timestampInSeconds.toString(),
                    sourceCategory = diaryCategory,
                    sourceDiaryId = if (isEdit) diaryId else 0,
                    mood = normalizeMoodForSubmit().trim(),
                    weather = normalizeWeatherForSubmit().trim(),
                    sourceDraftId = draftId
                )
                updateAutobiographyButtonState(false)
            }
        } else {
            withContext(Dispatchers.Main) {
                dismissLoading()
                updateAutobiographyButtonState(false)
                showToast(response.msg ?: "生成失败，请重试")
            }
        }
    } catch (e: Exception) {
        Logger.error("生成自传失败: ${e.message}")
        withContext(Dispatchers.Main) {
            dismissLoading()
            updateAutobiographyButtonState(false)
            showToast(e.message ?: "生成失败，请重试")
        }
    }
}
