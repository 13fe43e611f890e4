package com.vellevex.user.ui.diary

import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.model.DiaryCreateParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DiaryEditActivity.saveDiaryContent(htmlContent: String) {
    try {
        var cleanedHtml = htmlContent

        // 含有本地 file:// 图片时先上传
        val hasFileProtocol = cleanedHtml.contains("file://")

        if (hasFileProtocol) {
            cleanedHtml = uploadLocalImages(cleanedHtml)
        }

        // 规范化 img 标签
        cleanedHtml = normalizeImgTags(cleanedHtml)

        // 判断是否包含图片
        val hasImage = cleanedHtml.contains("<img")

        // 从 HTML 中提取第一张图片地址
        val imgRegex = Regex("""<img[^>]*src=['"]([^'"]*)['"]""")
        val matchResult = imgRegex.find(cleanedHtml)
        // HTML with no matching src gives an empty thumbnail, not null.
        val diaryImage = matchResult?.groupValues?.getOrNull(1)?.trim().orEmpty()

        // 解析日期时间 - 使用字符串拆分
        val fullDateTime = binding.tvDateTime.text.toString()

        // Assumes the text starts "yyyy-MM-dd HH:mm:ss": the date is the first 10 characters and
        // the time begins after the separator at index 10.
        val dateStr = fullDateTime.take(10)                           // "yyyy-MM-dd"
        val timeStr = fullDateTime.drop(11).take(8).ifEmpty {         // "HH:mm:ss"
            fullDateTime.drop(11).take(5) + ":00"                     // 兜底 "HH:mm"
        }

        // 计算 Unix 秒数
        val unixTimestamp = computeUnixTimestamp(dateStr, timeStr)
        // The Unix seconds value is also sent as diaryTimestamp.
        val clearCacheId = unixTimestamp.toString()

        val moodValue = normalizeMoodForSubmit().trim()
        val weatherValue = normalizeWeatherForSubmit().trim()

        // visibleMode is 1 when public and 4 otherwise; hasPhoto is 1 only if any img remains
        // after normalizing.
        val params = DiaryCreateParams(
            title = binding.etDiaryTitle.text.toString().trim(),
            content = cleanedHtml,
            category = diaryCategory,
            mood = moodValue,
            date = dateStr,
            time = timeStr,
            fontStyle = if (isBold) "bold" else "default",
            fontColor = "default",
            fontSize = "medium",
            backgroundColor = "default",
            originalDate = dateStr,
            diaryTimestamp = clearCacheId,
            hasPhoto = if (hasImage) 1 else 0,
            visibleMode = if (isPublic) 1 else 4,
            thumbnailUrl = diaryImage,
            weather = weatherValue,
        )

        withContext(Dispatchers.Main) {
            submitDiary(params)
        }
    } catch (e: Exception) {
        Logger.error("保存日记失败: ${e.message}")
        withContext(Dispatchers.Main) {
            onSaveFailed()
        }
    }
}
