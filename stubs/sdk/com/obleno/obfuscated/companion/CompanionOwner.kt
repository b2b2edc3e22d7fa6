package com.obleno.obfuscated.companion

import java.util.concurrent.ConcurrentHashMap

/** Part of the ad SDK's replacement: holds the companion banner detected for each ad. */
class CompanionOwner {
    val banners = ConcurrentHashMap<String, String>()

    fun companionDetected(adId: String, value: String) {
        banners[adId] = value
    }
}
