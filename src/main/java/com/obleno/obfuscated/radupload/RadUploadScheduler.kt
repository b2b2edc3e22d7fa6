/*
 * Uploads pending RAD sessions by POSTing each session's body to its URL on IO coroutines, and
 * reruns itself on the main looper while sessions remain. Each pass checks for a cellular, Wi-Fi
 * or Ethernet network. It starts one upload per session whose backoff has elapsed, then schedules
 * the next pass. A 2xx or 4xx response drops the session and deletes its stored events. A 5xx
 * response raises the session's retry count until maxRetries, then drops it.
 */
package com.obleno.obfuscated.radupload

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import rad.RadSessionStore
import rad.RadUploadSession
import com.ad.core.AdSDK
import com.obleno.common.Utils
import com.obleno.common.analytics.AnalyticsCollector
import com.obleno.common.analytics.AnalyticsEvent
import com.obleno.common.log.LogType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.Logger
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.pow

object RadUploadScheduler {

    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Copy-on-write, so a pass iterates a snapshot while upload coroutines remove sessions from IO
     * threads.
     */
    var pendingSessions = CopyOnWriteArrayList<RadUploadSession>()
    /**
     * Passed to each HTTP call; separate from the per-session retryCount that drives backoff.
     */
    var retryCount = 3

    /**
     * Backoff base in seconds: with 10, a session at retryCount 2 waits 100 s after its last
     * attempt.
     */
    var backoffBase = 10
    var maxRetries = 3
    /**
     * While null, every pass treats the device as offline.
     */
    var appContext: Context? = null


    /**
     * Sent with every upload POST and logged after each call.
     */
    var requestHeaders: Map<String, Any> = mapOf(Pair("X-RAD-Version", "3.4"))


    /**
     * Sends one INFO analytics event with status, URL and event count; nothing is sent when
     * AdSDK.analytics is null.
     */
    fun logBundleStatus(count: Int, trackingUrl: String, status: String) {
        val data: MutableMap<String, Any> = emptyMap<String, Any>().toMutableMap()
        data["status"] = status
        data["url"] = trackingUrl
        data["count"] = count
        val event = AnalyticsEvent(
            "rad-events-bundle-received-status",
            "RAD",
            AnalyticsCollector.Level.INFO,
            data
        )
        AdSDK.analytics?.let {
            it.log(event)
        }

    }

    class RadUploadTask : Runnable {
        override fun run() {
            var internetConnectionAvailable = false
            appContext?.let {
                val cm = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork: Network? = cm.activeNetwork
                val caps = cm.getNetworkCapabilities(activeNetwork)

                if (caps != null) {
                    if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    ) {
                        internetConnectionAvailable = true
                    }
                }
            }

            if (internetConnectionAvailable) {
                // Default wait before the next pass, in seconds; it is lowered only when a
                // session's next backoff is smaller than the current value.
                var delaySeconds: Long = 10000
                pendingSessions.forEach { session ->
                    val currentTime = (System.currentTimeMillis() / 1000)

                    // Exponential backoff: wait backoffBase^retryCount seconds after the last attempt
                    val backoffTime = backoffBase.toDouble().pow(session.retryCount).toLong()

                    // With base 10 and retryCount 1, nextBackoff is 100; if the last attempt was
                    // 30 s ago, the delay becomes 100 + last - now = 70 s.
                    val nextBackoff = backoffBase.toDouble().pow(session.retryCount + 1).toLong()
                    if (nextBackoff < delaySeconds) {
                        delaySeconds = nextBackoff + session.lastAttemptTime - currentTime
                        // A zero or negative remainder means that backoff has already passed, so a
                        // 100 s wait is used.
                        if (delaySeconds <= 0L) delaySeconds = 100
                    }

                    // At retryCount 0 the wait is 1 s, since backoffBase^0 is 1.
                    if (currentTime >= session.lastAttemptTime + backoffTime) {
                        // An active job means an upload is still in flight, so the session is not
                        // sent twice.
                        if (session.job?.isActive != true) {
                            // The job is cleared at the end of the coroutine so a later pass can
                            // send this session again.
                            session.job = CoroutineScope(Dispatchers.IO).launch {

                                val status = Utils.synchronousApiCallWithStatus(
                                    session.url,
                                    Utils.HttpMethodEnum.POST,
                                    requestHeaders,
                                    session.body.toByteArray(Charsets.UTF_8),
                                    3000,
                                    retryCount
                                )
                                for ((key, value) in requestHeaders) {
                                    Logger.log(LogType.v, "RadUploadAudioSession", "Header: $key -> $value")
                                }

                                // A 4xx response is not retried; it is logged as "drop" and
                                // handled like a 2xx "ok".
                                if (status in 200..299 || (status in 400..499)) {
                                    val countProcessed = session.eventIds.size
                                    val statusString = if (status in 200..299) "ok" else "drop"
                                    logBundleStatus(countProcessed, session.url, statusString)
                                    pendingSessions.remove(session)

                                    val eventIds = session.eventIds
                                    RadSessionStore.database?.dao()?.deleteEvents(eventIds)

                                    Logger.log(LogType.d, "RadUploadAudioSessions", "HTTP status:$status ${session.body}")
                                } else if (status >= 500) {
                                    Logger.log(LogType.e, "RadUploadAudioSessions error", "HTTP status:$status")
                                    // Restarts the backoff window from this attempt.
                                    session.lastAttemptTime = System.currentTimeMillis() / 1000


                                    // A session that has reached the limit is logged as "fail" and
                                    // discarded along with its events.
                                    if (session.retryCount == maxRetries) {
                                        val countProcessed = session.eventIds.size
                                        logBundleStatus(countProcessed, session.url, "fail")
                                        val eventIds = session.eventIds
                                        RadSessionStore.database?.dao()?.deleteEvents(eventIds)
                                        pendingSessions.remove(session)
                                    } else {
                                        val countProcessed = session.eventIds.size
                                        logBundleStatus(countProcessed, session.url, "retry")

                                        // Raises the exponent, so with base 10 the next wait grows
                                        // tenfold.
                                        session.retryCount += 1

                                    }
                                } else {
                                    // Any other status, such as 3xx, leaves the session unchanged
                                    // for the next pass.
                                    Logger.log(LogType.e, "RadUploadAudioSessions", "HTTP status 100?:$status")
                                }

                                session.job = null
                            }
                        }
                    }
                }

                // The pass reschedules without waiting for its uploads, and only while sessions
                // remain; seconds become milliseconds here, so the default waits 10000 s.
                if (pendingSessions.size > 0) {


                    mainHandler.postDelayed(this, delaySeconds * 1000)
                }
            } else {
                Logger.log(LogType.e, "UploadSession", "no internet connection")
                if (pendingSessions.size > 0) {
                    // While offline, passes repeat every 10 s as long as sessions are pending.
                    mainHandler.postDelayed(this, 10 * 1000)
                }
            }
        }
    }

    /**
     * A single shared runnable that reschedules itself through mainHandler.
     */
    val uploadTask = RadUploadTask()

}
