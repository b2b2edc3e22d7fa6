package com.obleno.common.log

// Part of the ad SDK's replacement: log levels (debug, verbose, error).
enum class LogType { d, v, e }
