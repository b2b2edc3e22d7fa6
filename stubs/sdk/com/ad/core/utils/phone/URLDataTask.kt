package com.ad.core.utils.phone

import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Part of the ad SDK's replacement: one GET of a URL on a thread of its own. The completion gets
 * Success(Pair(body, headers)) for a 2xx answer, else a Failure.
 */
class URLDataTask(val url: String, private val completion: (URLDataTask, ResultIO<*>) -> Unit) {

    fun execute() {
        thread(name = "URLDataTask") {
            val result = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    if (connection.responseCode / 100 == 2) {
                        val body = connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
                        val headers = connection.headerFields.filterKeys { it != null }.toSortedMap(String.CASE_INSENSITIVE_ORDER)
                        ResultIO.Success(Pair(body, headers))
                    } else {
                        ResultIO.Failure(Error("HTTP ${connection.responseCode} for $url"))
                    }
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                ResultIO.Failure(Error(e))
            }
            completion(this, result)
        }
    }
}
