package com.obleno.common.analytics

import app.util.Logger
import com.obleno.common.log.LogType

/**
 * Stand-in for the ad SDK's analytics reporting (its server is not rebuilt): each event goes to
 * the SDK's log under the tag "AnalyticsCollector".
 */
class AnalyticsCollector {
    enum class Level { INFO }

    fun log(event: AnalyticsEvent) {
        Logger.log(LogType.v, "AnalyticsCollector", "${event.category} ${event.name} ${event.level} ${event.data}")
    }
}

data class AnalyticsEvent(val name: String, val category: String, val level: AnalyticsCollector.Level, val data: Map<String, Any>)
