package com.obleno.core.zc.model

/** Part of the ad SDK's replacement: the SDK's configuration, one entry per module id. */
class ZCConfig(val modules: Map<String, Any>)
