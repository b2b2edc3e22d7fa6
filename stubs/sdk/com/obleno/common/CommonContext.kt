package com.obleno.common

import android.content.Context

/**
 * Part of the ad SDK's replacement: the context the SDK is started with, and whether the app is in
 * the foreground.
 */
object CommonContext {
    lateinit var context: Context
    var isInForeground = false
}
