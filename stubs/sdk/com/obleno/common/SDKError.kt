package com.obleno.common

/** Part of the ad SDK's replacement: the SDK's errors, one per code. */
object SDKError {
    enum class SDKErrorCode { AFR_ERROR }

    fun buildSdkError(code: SDKErrorCode): Error = Error("SDK error ${code.name}")
}
