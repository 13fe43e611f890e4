package com.vellevex.user.ui.article

import com.sophimp.are.listener.IOssServer

/**
 * 文章详情正文图片地址解析：http(s) 开头的 src 视为服务器地址并原样使用，没有对象存储前缀。
 */
class ArticleDetailOssServer : IOssServer {
    override fun isServerPath(path: String?): Boolean = path != null && path.startsWith("http")

    override fun getMemoAndDiaryImageUrl(url: String?): String = url ?: ""

    override fun obtainOssPrefixByType(type: String): String = ""
}
