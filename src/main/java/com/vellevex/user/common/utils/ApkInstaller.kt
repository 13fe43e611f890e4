/*
 * Downloads an APK over HTTP behind a progress dialog that cannot be cancelled, then passes the
 * file to the system installer. downloadAndInstall builds the dialog in code and launches a
 * main-thread coroutine that runs download on the IO dispatcher. Each percentage is posted back
 * through mainHandler to update the bar and label. When the dialog's layout leaves its window, the
 * coroutine is cancelled, and the next progress callback's ensureActive stops the copy loop.
 * install exposes the file through a FileProvider content URI and starts an ACTION_VIEW activity
 * on it.
 */
package com.vellevex.user.common.utils

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * APK 下载安装工具类
 * 显示进度弹窗，下载完成后自动触发安装
 */
object ApkInstaller {

    /**
     * 下载 APK 并安装
     * @param context 必须是 Activity，用于显示弹窗和启动安装
     * @param downloadUrl APK 下载地址
     */
    fun downloadAndInstall(context: Context, downloadUrl: String) {
        val displayMetrics = context.resources.displayMetrics
        // Density converts dp to pixels: at density 2.0, the 24dp horizontal padding becomes 48px.
        val density = displayMetrics.density

        // 构建进度弹窗布局
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            val hPad = (24 * density).toInt()
            val vPad = (20 * density).toInt()
            setPadding(hPad, vPad, hPad, (8 * density).toInt())
        }

        val tvMessage = TextView(context).apply {
            text = "正在下载更新..."
            setTextColor(Color.parseColor("#333333"))
            textSize = 15f
            gravity = Gravity.CENTER
        }
        layout.addView(tvMessage, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { bottomMargin = (12 * density).toInt() })

        // The horizontal style gives a determinate bar, so the max of 100 and the progress value
        // are what get drawn.
        val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = 100
            progress = 0
        }
        layout.addView(progressBar, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, (6 * density).toInt()
        ).apply { bottomMargin = (8 * density).toInt() })

        val tvProgress = TextView(context).apply {
            text = "0%"
            setTextColor(Color.parseColor("#999999"))
            textSize = 13f
            gravity = Gravity.CENTER
        }
        layout.addView(tvProgress, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        // Because the dialog is not cancelable, Back and outside taps leave it open, and only the
        // dismiss calls below close it.
        val dialog = AlertDialog.Builder(context)
            .setView(layout)
            .setCancelable(false)
            .create()
        dialog.show()

        // This scope is not tied to any lifecycle; the detach listener registered below is the
        // only thing that cancels the job.
        val job = CoroutineScope(Dispatchers.Main).launch {
            try {
                val apkFile = withContext(Dispatchers.IO) {
                    // The callback runs on the IO thread inside withContext. ensureActive throws
                    // CancellationException once the job is cancelled, which ends the read loop
                    // partway through the download.
                    download(context, downloadUrl) { percent ->
                        ensureActive()
                        // Views may only be changed on the main thread, so each update is posted
                        // to mainHandler instead of being set here.
                        mainHandler.post {
                            progressBar.progress = percent
                            tvProgress.text = "$percent%"
                        }
                    }
                }

                // Dismissed before install or the toast, so the dialog closes in both outcomes; a
                // null file means the server did not answer 200.
                dialog.dismiss()

                if (apkFile != null) {
                    install(context, apkFile)
                } else {
                    Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine ends as cancelled without an error
                // toast; connection and I/O exceptions from download fall through to the message
                // below.
                if (e is CancellationException) throw e
                dialog.dismiss()
                Logger.error("[ApkInstaller] 下载安装失败: ${e.message}")
                Toast.makeText(context, "下载失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
        // Any dismiss also detaches the layout, so cancel runs after a normal finish too, where it
        // has no effect on the completed job.
        layout.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                job.cancel()
            }
        })
    }

    /**
     * A single main-looper Handler shared by every download's progress updates.
     */
    private val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())

    private fun download(context: Context, urlStr: String, onProgress: (Int) -> Unit): File? {
        val url = URL(urlStr)
        val connection = url.openConnection() as HttpURLConnection
        // Allows 15 s to connect and 30 s of silence between reads before an exception is thrown.
        connection.connectTimeout = 15000
        connection.readTimeout = 30000
        connection.connect()

        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
            connection.disconnect()
            return null
        }

        // contentLength is -1 when the server sends no length; then no progress is reported and
        // the bar stays at 0%.
        val contentLength = connection.contentLength
        // Uses the app's external "apk" directory, or the internal cache when getExternalFilesDir
        // returns null.
        val cacheDir = context.getExternalFilesDir("apk") ?: context.cacheDir
        if (!cacheDir.exists()) cacheDir.mkdirs()
        // The timestamp gives each download its own file name.
        val apkFile = File(cacheDir, "update_${System.currentTimeMillis()}.apk")

        connection.inputStream.use { ins ->
            FileOutputStream(apkFile).use { fos ->
                val buffer = ByteArray(8192)
                var downloaded = 0L
                var bytesRead: Int
                while (ins.read(buffer).also { bytesRead = it } != -1) {
                    fos.write(buffer, 0, bytesRead)
                    downloaded += bytesRead
                    if (contentLength > 0) {
                        // The callback fires after every buffer read, so the same percentage may
                        // repeat. Long arithmetic keeps downloaded * 100 from overflowing:
                        // 3,000,000 of 12,000,000 bytes gives 25.
                        onProgress((downloaded * 100 / contentLength).toInt())
                    }
                }
                fos.flush()
            }
        }
        connection.disconnect()

        return apkFile
    }

    private fun install(context: Context, apkFile: File) {
        // The authority must match a FileProvider declared as packageName.fileprovider whose paths
        // include apkFile's directory; otherwise getUriForFile throws.
        val uri: Uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            apkFile
        )
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI, and NEW_TASK allows starting
            // it from a context that is not an Activity.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
