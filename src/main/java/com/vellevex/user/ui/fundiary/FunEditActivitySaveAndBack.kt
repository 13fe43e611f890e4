/*
 * Saves the diary editor's content. persistArticle wraps saveArticleBody: it logs any exception,
 * shows the failure on the main thread and clears isSaving on every exit. saveArticleBody prepares
 * the HTML, then takes one of three routes: update, append or create. The create route checks
 * challenge and mood input first. Each route sends its response to a handler on Dispatchers.Main.
 */
package com.vellevex.user.ui.fundiary

import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.model.ArticleAppendParams
import com.vellevex.user.data.repository.ApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The finally block resets isSaving after a success, a caught exception, or an early return from
 * failed validation, so another save can start.
 */
internal suspend fun FunEditActivity.persistArticle(htmlContent: String, title: String) {
    try {
        saveArticleBody(htmlContent, title)
    } catch (e: Exception) {
        // Exceptions from image upload, img normalization or any ApiRepository call all end up
        // here, and the failure UI is shown on the main thread.
        Logger.error("保存失败: ${e.message}")
        withContext(Dispatchers.Main) {
            saveAndBackFailure(e)
        }
    } finally {
        isSaving = false
    }
}

private suspend fun FunEditActivity.saveArticleBody(htmlContent: String, title: String) {
    val finalHtml: String = if (htmlContent.contains("file://")) uploadLocalImages(htmlContent) else htmlContent
    // The thumbnail search below runs on this normalized HTML, so it sees src values after any
    // upload.
    val processedHtml: String = normalizeImgTags(finalHtml)
    // The first image in the content is used as the thumbnail
    val firstImgSrc: String? = Regex("<img[^>]*src=['\"]([^'\"]*)['\"]").find(processedHtml)?.groupValues?.getOrNull(1)?.trim()
    // With no image, thumbnail_url is an empty string rather than null.
    val thumbnailUrl: String = firstImgSrc ?: ""
    val moodValue: String = normalizeMoodForSubmit().trim()
    val weatherValue: String = normalizeWeatherForSubmit().trim()

    // Edit takes priority over append when both flags are set. A non-positive articleId with
    // either flag falls through to the create branch.
    if (isEditMode && articleId > 0) {
        val dataMap = filterNonNull(
            mapOf(
                "id" to articleId,
                "type" to funType,
                "title" to title,
                "content" to processedHtml,
                "mood" to moodValue,
                "weather" to weatherValue,
                "thumbnail_url" to thumbnailUrl
            )
        )
        val response = ApiRepository.updateArticle(dataMap)
        withContext(Dispatchers.Main) {
            SaveSuccessHandler(response, this@saveArticleBody).run()
        }
    } else if (isAppendMode && articleId > 0) {
        // Emotion appends always compute a next mood; every other type goes through
        // ArticleAppendParams.
        if (funType == "emotion") {
            val chainNextMood: String = generateNextMood()
            val emoAppendMap = filterNonNull(
                mapOf(
                    "article_id" to articleId,
                    "content" to processedHtml,
                    "mood" to moodValue,
                    "title" to title,
                    "thumbnail_url" to thumbnailUrl,
                    "next_mood" to chainNextMood,
                    "weather" to weatherValue
                )
            )
            val response = ApiRepository.appendEmotion(emoAppendMap)
            withContext(Dispatchers.Main) {
                AppendResultHandler(this@saveArticleBody, response).run()
            }
        } else {
            // isAppendMode is always true here, so the second case means the chain is off and
            // nextMood is empty. Example: type "love" with the chain off, nextMood "x" and a
            // non-blank mood reaches generateNextMood(). Any non-love type gets "".
            val nextMoodData: String = when {
                funType != "love" -> ""
                !loveMoodChainEnabled && !(isAppendMode && nextMood.isNotEmpty()) -> ""
                getMoodValue().trim().isEmpty() -> ""
                else -> generateNextMood()
            }
            val params = ArticleAppendParams(
                articleId = articleId,
                title = title,
                content = processedHtml,
                mood = moodValue,
                weather = weatherValue,
                nextMood = nextMoodData
            )
            val response = ApiRepository.appendArticle(params)
            withContext(Dispatchers.Main) {
                AppendResultFallback(this@saveArticleBody, response).run()
            }
        }
    } else {
        // Challenge checks run before any network call. Each failure shows its message on the main
        // thread and returns, and persistArticle's finally then clears isSaving.
        if (funType == "challenge" && isCreatingNewTopic) {
            val themeName = binding.etChallengeThemeName.text.toString().trim()
            if (themeName.isEmpty()) {
                withContext(Dispatchers.Main) {
                    saveAndBackNameMissing()
                }
                return
            }
        }
        if (funType == "challenge" && isCreatingNewTopic && challengeDurationMode == 1) {
            val days = binding.etChallengeTargetDays.text.toString().toIntOrNull()
            // The accepted range is 1 to 365 inclusive. Non-numeric text gives null and is
            // rejected, as are "0" and "400".
            if (days == null || days <= 0 || days > 365) {
                withContext(Dispatchers.Main) {
                    saveAndBackDaysOutOfRange()
                }
                return
            }
        }
        // A mood is required for every type except life, challenge, and love when its mood chain
        // is off. For example, "emotion" with a blank mood stops here.
        if (
            funType != "life" &&
            funType != "challenge" &&
            (funType != "love" || loveMoodChainEnabled) &&
            getMoodValue().trim().isEmpty()
        ) {
            withContext(Dispatchers.Main) {
                saveAndBackMoodMissing()
            }
            return
        }
        val response = when (funType) {
            "emotion" -> {
                val emotionNextMood = generateNextMood()
                // visible_mode comes from toIntOrNull, so a non-numeric mode becomes null. A blank
                // weather is sent as null here, while update and append send the trimmed string.
                val emotionMap = filterNonNull(
                    mapOf(
                        "type" to "emotion",
                        "title" to title,
                        "content" to processedHtml,
                        "mood" to moodValue,
                        "next_mood" to emotionNextMood,
                        "thumbnail_url" to thumbnailUrl,
                        "visible_mode" to emotionVisibleMode.toIntOrNull(),
                        "target_phone" to "",
                        "target_user_id" to 0,
                        "weather" to if (weatherValue.isNotEmpty()) weatherValue else null
                    )
                )
                ApiRepository.createEmotion(emotionMap)
            }
            "challenge" -> {
                // These fields are read again after the checks above. An empty title falls back to
                // the theme name.
                val themeName = binding.etChallengeThemeName.text.toString().trim()
                val targetDays = binding.etChallengeTargetDays.text.toString().toIntOrNull()
                // challenge_id is set only for an existing topic. duration_mode is set only for a
                // new topic, and target_days only when the new topic uses duration mode 1.
                val challengeMap = filterNonNull(
                    mapOf(
                        "type" to "challenge",
                        "title" to title.ifEmpty { themeName },
                        "content" to processedHtml,
                        "challenge_id" to if (!isCreatingNewTopic) challengeTopicId else null,
                        "challenge_title" to if (isCreatingNewTopic) themeName else "",
                        "duration_mode" to if (isCreatingNewTopic) challengeDurationMode else null,
                        "target_days" to if (isCreatingNewTopic && challengeDurationMode == 1) targetDays else null,
                        "visible_mode" to challengeVisibleMode,
                        "target_user" to "",
                        "thumbnail_url" to thumbnailUrl,
                        "mood" to moodValue.ifEmpty { null },
                        "weather" to weatherValue.ifEmpty { null }
                    )
                )
                ApiRepository.createChallenge(challengeMap)
            }
            "love" -> {
                // A love next mood is generated only when the chain is enabled and the mood is
                // non-blank. An empty result becomes null in the map.
                val loveNextMood: String = when {
                    !loveMoodChainEnabled -> ""
                    getMoodValue().trim().isEmpty() -> ""
                    else -> generateNextMood()
                }
                val loveMap = filterNonNull(
                    mapOf(
                        "type" to "love",
                        "title" to title,
                        "content" to processedHtml,
                        "mood" to moodValue,
                        "love_category" to "us",
                        "thumbnail_url" to thumbnailUrl,
                        "weather" to if (weatherValue.isNotEmpty()) weatherValue else null,
                        "visible_mode" to loveVisibleMode.toIntOrNull(),
                        "next_mood" to if (loveNextMood.isNotEmpty()) loveNextMood else null
                    )
                )
                ApiRepository.createLove(loveMap)
            }
            else -> {
                // For any other type, funType is sent as both type and category.
                val defaultMap = filterNonNull(
                    mapOf(
                        "title" to title,
                        "content" to processedHtml,
                        "type" to funType,
                        "category" to funType,
                        "mood" to moodValue,
                        "thumbnail_url" to thumbnailUrl,
                        "weather" to if (weatherValue.isNotEmpty()) weatherValue else null
                    )
                )
                ApiRepository.createArticle(defaultMap)
            }
        }
        // All four create responses go to saveAndBackResult. Update, emotion append and other
        // appends each use their own handler.
        withContext(Dispatchers.Main) {
            saveAndBackResult(response)
        }
    }
}
