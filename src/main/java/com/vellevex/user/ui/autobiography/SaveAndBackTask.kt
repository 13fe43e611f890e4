package com.vellevex.user.ui.autobiography

import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.repository.ApiRepository
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SaveAndBackTask(private val htmlContent: String, private val activity: AutobiographyEditActivity) {

    suspend fun run() {
        try {
            var finalHtmlContent = htmlContent
            var finalUserOriginalContent = activity.userOriginalContent

            if (finalHtmlContent.contains("file://")) {
                // The uploading notice touches the activity's UI, so it is shown on Main before
                // the upload starts.
                withContext(Dispatchers.Main) { showUploadingToast(activity) }
                finalHtmlContent = activity.uploadLocalImages(finalHtmlContent)
            }
            // The original content is uploaded too, without a second notice.
            if (finalUserOriginalContent.contains("file://")) {
                finalUserOriginalContent = activity.uploadLocalImages(finalUserOriginalContent)
            }

            val dateTimeValue = activity.diaryDate + " " + activity.diaryTime
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // SimpleDateFormat expects diaryDate as yyyy-MM-dd and diaryTime as HH:mm:ss; an
            // unparseable value falls back to the current time.
            val dateObj = try { sdf.parse(dateTimeValue) } catch (e: ParseException) { null }
            // Milliseconds are divided by 1000 with truncation, so 5,999 ms becomes 5 seconds.
            val timestamp = (dateObj?.time ?: System.currentTimeMillis()) / 1000

            // The first <img> src becomes the thumbnail
            val thumbnailUrl = Regex("<img[^>]*src=['\"]([^'\"]*)['\"]").find(finalHtmlContent)
                ?.groupValues?.getOrNull(1)?.trim() ?: ""

            // visible_mode is 1 when public and 4 otherwise; has_image tests the uploaded HTML,
            // and thumbnail_url is empty when no <img> matched.
            val postData = mutableMapOf<String, Any>(
                "original_content" to finalUserOriginalContent,
                "generated_content" to finalHtmlContent,
                "title" to activity.diaryTitle,
                "source_title" to activity.originalTitle,
                "diary_date" to activity.diaryDate,
                "diary_time" to timestamp.toString(),
                "visible_mode" to (if (activity.isPublic) 1 else 4),
                "source_visible" to (if (activity.sourceVisible) 1 else 0),
                "category" to activity.diaryCategory,
                "thumbnail_url" to thumbnailUrl,
                "has_image" to (if (finalHtmlContent.contains("<img")) 1 else 0),
                "font_style" to "default",
                "font_color" to "default",
                "font_size" to "medium",
                "background_color" to "default"
            )
            // Optional keys are left out entirely rather than sent empty or zero.
            if (activity.funType.isNotEmpty()) {
                postData["fun_type"] = activity.funType
            }
            if (activity.sourceCategory.isNotEmpty()) {
                postData["source_category"] = activity.sourceCategory
            }
            if (activity.sourceVisibleMode > 0) {
                postData["source_visible_mode"] = activity.sourceVisibleMode
            }
            if (activity.mood.isNotEmpty()) {
                postData["mood"] = activity.mood
            }
            if (activity.nextMood.isNotEmpty()) {
                postData["next_mood"] = activity.nextMood
            }
            if (activity.weather.isNotEmpty()) {
                postData["weather"] = activity.weather
            }
            // Challenge fields are sent only when fun_type is challenge: a new challenge sends its
            // title and an existing one its id, and neither is sent when the title is empty or the
            // id is not positive.
            if ("challenge" == activity.funType) {
                if (activity.isNewChallenge && activity.challengeTitle.isNotEmpty()) {
                    postData["challenge_title"] = activity.challengeTitle
                }
                if (!activity.isNewChallenge && activity.challengeId > 0) {
                    postData["challenge_id"] = activity.challengeId
                }
            }

            Logger.info("[saveAndBack] funType=" + activity.funType + " sourceCategory=" + activity.sourceCategory, activity.pageName)

            // The request runs on the caller's context; only the result handling moves to Main.
            val res = ApiRepository.createAutobiography(postData)
            withContext(Dispatchers.Main) {
                handleSaveResult(activity, res)
            }
        } catch (e: Exception) {
            Logger.error("[saveAndBack] 保存自传失败: " + e.message, activity.pageName)
            withContext(Dispatchers.Main) {
                showSaveError(activity, e)
            }
        } finally {
            // Runs after success and after any caught failure alike.
            activity.isSaving = false
        }
    }
}
