/*
 * Fetches a JSON update manifest by HTTP GET on the IO dispatcher and turns it into an
 * AppUpdateInfo. Blank or malformed addresses, non-2xx statuses, network and parse failures and
 * missing required fields all end as AppUpdateException with a displayable message. Once opened,
 * the connection is disconnected on every path.
 */
package com.example.liuyao2026

import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A failed update check; its message is the text the settings page shows. */
class AppUpdateException(message: String) : Exception(message)

object AppUpdateService {
    /**
     * One Gson instance is reused across calls; it keeps no per-request state.
     */
    private val gson = Gson()

    suspend fun fetchUpdateInfo(manifestUrl: String): AppUpdateInfo = withContext(Dispatchers.IO) {
        val url = manifestUrl.trim()
        // A blank address fails before any network work.
        if (url.isBlank()) throw AppUpdateException("请先填写更新清单地址")
        // So does a malformed one, with a message of its own.
        val address = try { URL(url) } catch (_: MalformedURLException) { throw AppUpdateException("更新清单地址无效") }
        val connection = (address.openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            // Connect and read each give up after ten seconds; a timeout is an IOException and
            // becomes a network error below.
            connectTimeout = 10_000
            readTimeout = 10_000
            setRequestProperty("Accept", "application/json")
        }

        try {
            val status = connection.responseCode
            // Error responses may have no body; treat a missing stream as empty text.
            val text = (if (status in 200..299) connection.inputStream else connection.errorStream)
                ?.bufferedReader(Charsets.UTF_8)
                ?.use { it.readText() }
                .orEmpty()
            // The body is drained even on failure, but only the status goes into the message.
            if (status !in 200..299) throw AppUpdateException("更新检查失败：HTTP $status")

            // Gson gives null for an empty body.
            val response = gson.fromJson(text, AppUpdateResponse::class.java) ?: throw AppUpdateException("更新清单格式错误")
            val apkUrl = response.apkUrl?.trim().orEmpty()
            val versionCode = response.versionCode
            // Only versionCode and a non-blank apkUrl are required; for example, {"versionCode":
            // 5} alone fails here.
            if (versionCode == null || apkUrl.isBlank()) {
                throw AppUpdateException("更新清单缺少必要字段")
            }
            // Optional fields get defaults: a blank versionName falls back to the code, so 42
            // gives "42"; the message becomes empty and force becomes false.
            AppUpdateInfo(
                versionCode = versionCode,
                versionName = response.versionName?.trim().orEmpty().ifBlank { versionCode.toString() },
                apkUrl = apkUrl,
                message = response.message?.trim().orEmpty(),
                force = response.force ?: false,
            )
        } catch (error: IOException) {
            throw AppUpdateException("网络错误：${error.localizedMessage ?: "连接失败"}")
        } catch (_: JsonParseException) {
            throw AppUpdateException("更新清单格式错误")
        } finally {
            // This also runs when an AppUpdateException is thrown inside the try.
            connection.disconnect()
        }
    }
}
