package com.ad.core.utils.phone

/** Part of the ad SDK's replacement: the result of an SDK request, a value or an error. */
sealed class ResultIO<out T> {
    class Success<out T>(val value: T) : ResultIO<T>()

    class Failure(val error: Error) : ResultIO<Nothing>()

    val success: Any?
        get() = (this as? Success<*>)?.value
}
