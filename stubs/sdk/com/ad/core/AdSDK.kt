package com.ad.core

import com.obleno.common.analytics.AnalyticsCollector

/** Part of the ad SDK's replacement: the SDK's entry point, holding its analytics collector. */
object AdSDK {
    var analytics: AnalyticsCollector? = AnalyticsCollector()
}
