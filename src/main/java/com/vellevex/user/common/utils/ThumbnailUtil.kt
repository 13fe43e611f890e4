package com.vellevex.user.common.utils

import kotlin.text.RegexOption

/**
 * 缩略图工具类
 * 用于提取 HTML 中的图片并生成缩略图 URL
 */
object ThumbnailUtil {
    
    data class ThumbnailConfig(val width: Int, val height: Int, val quality: Int)
    
    // 预设配置
    private val PRESETS = mapOf(
        "list" to ThumbnailConfig(300, 300, 90),
        "detail" to ThumbnailConfig(800, 800, 95),
        "avatar" to ThumbnailConfig(200, 200, 90)
    )
    
    /**
     * 获取配置
     */
    fun getConfig(preset: String): ThumbnailConfig {
        /**
         * Unknown preset names fall back to the same values as "list", so this never returns null.
         */
        return PRESETS[preset] ?: ThumbnailConfig(300, 300, 90)
    }
    
    /**
     * 生成缩略图 URL
     * 使用 OSS 图片处理参数
     * @param imageUrl 原图 URL
     * @return 缩略图 URL
     */
    fun generateThumbnailUrl(imageUrl: String?): String? {
        if (imageUrl.isNullOrEmpty()) return null
        
        // 使用预设配置（列表页：300x300, 质量90）
        val config = getConfig("list")
        
        // 生成缩略图 URL
        val processParams = "x-oss-process=image/resize,w_${config.width},h_${config.height}" +
                          "/quality,q_${config.quality}"
        
        // The processing parameters are always appended after a "?". The URL is otherwise passed
        // through unchanged.
        return "$imageUrl?$processParams"
    }
    
    /**
     * 提取 HTML 中的所有图片 URL
     * @param htmlContent HTML 内容
     * @return 图片 URL 列表
     */
    fun extractImagesFromHtml(htmlContent: String?): List<String> {
        if (htmlContent.isNullOrEmpty()) return emptyList()
        
        val imageUrls = mutableListOf<String>()
        
        // 匹配 <img src="..."> 或 <img src='...'>
        val imgRegex = """<img[^>]*src=['"]([^'"]*)['"]""".toRegex(RegexOption.IGNORE_CASE)
        
        // Matches keep document order, so index 0 is the first img tag in the HTML.
        imgRegex.findAll(htmlContent).forEach { matchResult ->
            val url = matchResult.groupValues.getOrNull(1)
            // Tags with an empty src are skipped, so they never become the "first" image.
            if (!url.isNullOrEmpty()) {
                imageUrls.add(url)
            }
        }
        
        return imageUrls
    }
    
    /**
     * 提取内容第一张图片的缩略图 URL
     * @param htmlContent HTML 内容
     * @return 缩略图 URL，如果没有图片则返回 null
     */
    fun getFirstImageUrl(htmlContent: String?): String? {
        val images = extractImagesFromHtml(htmlContent)
        return if (images.isNotEmpty()) {
            // Only the first image is used. If there are no images, or the HTML is null or empty,
            // the result is null.
            generateThumbnailUrl(images[0])
        } else {
            null
        }
    }
}
