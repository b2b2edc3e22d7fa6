package com.obleno.core.zc

import com.obleno.core.zc.model.ZCConfig

// Part of the ad SDK's replacement: what listeners of the SDK's configuration (ZC) are told.

enum class ZCEventType { UPDATED }

interface ZCManagerListener {
    fun onReceiveZCEvent(zcConfig: ZCConfig, eventType: ZCEventType)
}
