package com.obleno.common

import android.os.Build
import app.util.Logger
import com.obleno.common.log.LogType
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URL

/** Part of the ad SDK's replacement: its helpers for HTTP calls, errors and the OMSDK test switch. */
object Utils {
    enum class HttpMethodEnum { POST }

    val defaultUserAgent: String = "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"

    var enablOmsdkTesting = false

    fun printStackTraceInString(throwable: Throwable): String {
        val writer = StringWriter()
        throwable.printStackTrace(PrintWriter(writer))
        return writer.toString()
    }

    /**
     * Sends the request and returns the HTTP status; a call that fails in transport is tried again
     * up to retries times, then gives -1.
     */
    fun synchronousApiCallWithStatus(url: String, method: HttpMethodEnum, headers: Map<String, Any>, body: ByteArray, timeoutMs: Int, retries: Int): Int {
        for (attempt in 0..retries) {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = method.name
                    connection.connectTimeout = timeoutMs
                    connection.readTimeout = timeoutMs
                    connection.setRequestProperty("User-Agent", defaultUserAgent)
                    headers.forEach { (key, value) -> connection.setRequestProperty(key, value.toString()) }
                    connection.doOutput = true
                    connection.outputStream.use { it.write(body) }
                    return connection.responseCode
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                Logger.log(LogType.e, "Utils", "$method $url: $e")
            }
        }
        return -1
    }
}
