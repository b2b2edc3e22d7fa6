package com.obleno.common.log

import app.util.Logger

/** Part of the ad SDK's replacement: the SDK's default log, through its Logger. */
object DefaultLogger {
    fun d(tag: String, message: String) = Logger.log(LogType.d, tag, message)

    fun e(tag: String, message: String, throwable: Throwable) = Logger.log(LogType.e, tag, "$message: $throwable")
}
