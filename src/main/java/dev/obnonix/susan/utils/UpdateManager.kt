/*
 * Checks a release endpoint for a newer app version, then downloads and launches its installer.
 * Both steps make asynchronous calls on one shared OkHttpClient, so every callback runs on an
 * OkHttp background thread. checkForUpdates compares the release name with the installed
 * versionName and reports through one callback. The URL it reports can be passed to
 * downloadAndInstallApk, which streams the file to app storage, reports percent progress and opens
 * the package installer through a FileProvider URI.
 */
package dev.obnonix.susan.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import dev.obnonix.susan.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class UpdateManager(private val context: Context) {

    private val client = OkHttpClient()

    /**
     * The callback gets true with the download URL, release body and version only when the remote
     * version is higher. Otherwise the third argument carries a status message, and after a
     * network failure all three are null.
     */
    fun checkForUpdates(onUpdateCheckCompleted: (isUpdateAvailable: Boolean, updateUrl: String?, changelog: String?, newVersion: String?) -> Unit) {
        val url = context.getString(R.string.latest_release_api)

        val request = Request.Builder()
            .url(url)
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                onUpdateCheckCompleted(false, null, null, null)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // 403 is checked before the generic isSuccessful test so that it gets its own
                    // rate-limit message.
                    if (response.code == 403) {
                        // 处理 403 错误
                        onUpdateCheckCompleted(false, null, "API 请求次数已达上限，请稍后再试", null)
                        return
                    }

                    if (!response.isSuccessful) {
                        // 处理其他错误
                        onUpdateCheckCompleted(false, null, "检查更新失败，错误代码：${response.code}", null)
                        return
                    }

                    val responseBody = response.body?.string()
                    if (responseBody != null) {
                        try {
                            val jsonObject = JSONObject(responseBody)
                            val tagVersion = jsonObject.getString("name")

                            val assets = jsonObject.getJSONArray("assets")
                            // An empty assets array makes getJSONObject(0) throw, and the catch
                            // below turns that into the parse-failure message.
                            val firstAsset = assets.getJSONObject(0)
                            val browserDownloadUrl = firstAsset.getString("browser_download_url")

                            val descriptionText = jsonObject.getString("body")

                            // getCurrentVersion runs inside the try, so a null versionName is also
                            // reported as a parse failure.
                            if (compareVersions(tagVersion, getCurrentVersion()) > 0) {
                                onUpdateCheckCompleted(true, browserDownloadUrl, descriptionText, tagVersion)
                            } else {
                                onUpdateCheckCompleted(false, null, "当前已是最新版本", null)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            onUpdateCheckCompleted(false, null, "解析更新信息失败", null)
                        }
                    } else {
                        onUpdateCheckCompleted(false, null, "获取更新信息失败", null)
                    }
                }
            }
        })
    }

    // Compares the dotted numbers part by part, past a letter prefix such as "v": 1.10 is newer
    // than 1.9, and v1.2 equals 1.2.
    private fun compareVersions(a: String, b: String): Int {
        // For "v2.0.1-beta" the prefix is trimmed and the parts become 2, 0 and 1-beta, which
        // takeWhile turns into 2, 0, 1. A part with no leading digits counts as 0.
        val parts = { version: String ->
            version.trimStart { !it.isDigit() }.split(".").map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        }
        val x = parts(a)
        val y = parts(b)
        // Missing parts count as 0, so 1.2 equals 1.2.0. The raw difference is returned, so only
        // its sign carries meaning.
        for (i in 0 until maxOf(x.size, y.size)) {
            val diff = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
            if (diff != 0) return diff
        }
        return 0
    }

    private fun getCurrentVersion(): String {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        return packageInfo.versionName!!
    }

    /**
     * On failure the error is only logged. onProgressUpdate is never called and no install starts.
     */
    fun downloadAndInstallApk(updateUrl: String, onProgressUpdate: (Int) -> Unit) {
        val request = Request.Builder()
            .url(updateUrl)
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    response.close()
                    return
                }

                val body = response.body ?: return
                // The file is named after the last URL path segment and written to the app's
                // external files directory, overwriting any file of the same name.
                val apkName = updateUrl.substringAfterLast("/")
                val apkFile = File(context.getExternalFilesDir(null), apkName)

                try {
                    // 下载 APK 文件
                    val totalBytes = body.contentLength()
                    FileOutputStream(apkFile).use { outputStream ->
                        body.byteStream().use { inputStream ->
                            var downloadedBytes = 0L
                            val buffer = ByteArray(8192)
                            var bytesRead: Int

                            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                                outputStream.write(buffer, 0, bytesRead)
                                downloadedBytes += bytesRead

                                // Without a content length (-1) there is no share to report.
                                if (totalBytes > 0) {
                                    // The multiply is done in Long before toInt. For example,
                                    // 8,192 of 50,000 bytes gives 819,200 / 50,000 = 16. It runs
                                    // after every read, so the same percent can repeat.
                                    val progress = (downloadedBytes * 100 / totalBytes).toInt()
                                    onProgressUpdate(progress)
                                }
                            }
                        }
                    }

                    // 安装 APK
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        // The authority must match a FileProvider declared for this package, or
                        // getUriForFile throws and the catch only logs it.
                        val uri: Uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", apkFile)
                        setDataAndType(uri, "application/vnd.android.package-archive")
                        // NEW_TASK lets startActivity work from a non-Activity context, and the
                        // read grant lets the installer open the content URI.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }

                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
