package rad

import kotlinx.coroutines.Job

/**
 * Part of the ad SDK's replacement: one bundle of RAD events to POST to its tracking URL, with
 * its retry state (lastAttemptTime in epoch seconds).
 */
class RadUploadSession(val url: String, val body: String, val eventIds: List<Long>) {
    var retryCount = 0
    var lastAttemptTime = 0L
    var job: Job? = null
}
