package com.obleno.core.streaming

import com.ad.core.AdSDK
import com.ad.core.module.AdBaseManagerForModules
import com.obleno.common.analytics.AnalyticsCollector
import com.obleno.common.analytics.AnalyticsEvent

/**
 * Part of the ad SDK's replacement: the stream's ad manager, as far as companion (AFR) requests
 * go; each request and each failed one is reported to the SDK's analytics.
 */
class OblenoAdStreamManager {
    var currentAdBaseManager: Any? = null

    fun logAfrRequest(requestId: String, adType: String, adBaseManager: AdBaseManagerForModules?) {
        AdSDK.analytics?.log(AnalyticsEvent("afr-request", "AFR", AnalyticsCollector.Level.INFO, mapOf("requestId" to requestId, "adType" to adType)))
    }

    fun logAfrRequestError(requestId: String, adType: String, adBaseManager: AdBaseManagerForModules?, data: Map<String, Any>) {
        AdSDK.analytics?.log(AnalyticsEvent("afr-request-error", "AFR", AnalyticsCollector.Level.INFO, data + mapOf("requestId" to requestId, "adType" to adType)))
    }
}
