package com.obleno.datacollector

/** Part of the ad SDK's replacement: the data collector module, by its id in the SDK's configuration. */
object DataCollectorManager {
    val moduleId = "dataCollector"
}
