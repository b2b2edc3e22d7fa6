package com.obleno.datacollector.config

// Part of the ad SDK's replacement: the data collector's module configuration, as the SDK's
// configuration (ZC) carries it, with its defaults.

enum class DataFormatEnum { JSON, PROTOBUF }

class ConfigProfile(val enabled: Boolean = false, val endpoint: String? = null)

class ConfigSelfDeclared(val enabled: Boolean = false, val endpoint: String? = null)

class ConfigEndpoints(val profile: ConfigProfile = ConfigProfile(), val selfDeclared: ConfigSelfDeclared = ConfigSelfDeclared())

class ConfigDataCollector(val enabled: Boolean = false, val baseURL: String? = null, val endpoints: ConfigEndpoints = ConfigEndpoints())
