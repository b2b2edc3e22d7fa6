package com.obleno.obfuscated.i0

import app.util.Logger
import com.obleno.common.log.LogType
import java.util.concurrent.Future
import java.util.concurrent.ScheduledThreadPoolExecutor

/**
 * Part of the ad SDK's replacement: the data collector's state. g tells whether it is collecting
 * (a(true) from k, the start time, until a(false)); f is the pending end of the window, run on d
 * after b's collectDuration seconds.
 */
class c_2(@JvmField val d: ScheduledThreadPoolExecutor?, @JvmField val b: Config) {
    class Config(val collectDuration: Int)

    @JvmField
    var g = false
    @JvmField
    var k = 0L
    @JvmField
    var f: Future<*>? = null

    fun a(collecting: Boolean) {
        g = collecting
        Logger.log(LogType.d, "Collector", "collecting:$collecting")
    }
}
