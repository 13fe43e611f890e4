package com.vellevex.user.ui.article

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.net.HttpURLConnection
import java.net.URL

/** 保存图片到相册成功 */
internal fun ArticleDetailActivity.showSaveSuccess() {
    dismissLoading()
    showToast("已保存到相册")
}

/** 图片下载不到（非 200 或无法解码） */
internal fun ArticleDetailActivity.showSaveEmpty() {
    dismissLoading()
    showToast("下载图片失败")
}

/** 下载或写入相册时出错 */
internal fun ArticleDetailActivity.showSaveFailure() {
    dismissLoading()
    showToast("保存失败")
}

/**
 * 下载图片（阻塞调用，需在 IO 线程执行）；非 200 或无法解码时返回 null，网络异常向上抛出。
 */
internal fun fetchBitmap(url: String): Bitmap? {
    val connection = URL(url).openConnection() as HttpURLConnection
    connection.connectTimeout = 30000
    connection.readTimeout = 30000
    connection.doInput = true
    return try {
        connection.connect()
        if (connection.responseCode == HttpURLConnection.HTTP_OK) {
            connection.inputStream.use { BitmapFactory.decodeStream(it) }
        } else {
            null
        }
    } finally {
        connection.disconnect()
    }
}
