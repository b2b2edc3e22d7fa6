/*
 * Handles completion of a companion URL data task. It reads a banner status code from the response
 * headers and logs the request, or its error, through the stream manager. It then forwards the
 * result to the wrapped callback, replaced by an AFR_ERROR failure for any non-zero code.
 */
package com.obleno.obfuscated.companion

import com.ad.core.module.AdBaseManagerForModules
import com.ad.core.utils.phone.ResultIO
import com.ad.core.utils.phone.URLDataTask
import com.obleno.common.SDKError
import com.obleno.core.streaming.OblenoAdStreamManager
import reporting.AdSDKLogger

class CompanionRequestCallback(
    private val streamManager: OblenoAdStreamManager,
    private val requestId: String,
    adLineItemId: String,
    likedContext: String,
    dislikedContext: String,
    private val adType: String,
    private val callback: Function1<ResultIO<*>, Unit>
) : Function2<URLDataTask, ResultIO<*>, Unit> {

    override fun invoke(urlDataTask: URLDataTask, result: ResultIO<*>) {
        var newResult: ResultIO<*> = result
        val headers = (result.success as Pair<*, *>?)?.second
        // Headers are the second element of the success pair, and this header's value is a list.
        val statusCode = (headers as Map<*, *>?)?.get("X-ObleNo-Banner-Status-Code") as List<*>?

        if (statusCode != null) {
            // Only the first header entry is read, parsed from text.
            val statusCodeNumber: Int = (statusCode[0] as String).toInt()
            val data = mapOf(Pair("statusCode", statusCodeNumber))
            // Code 0 counts as success. Code 1 and any other code log an error, pass data such as
            // {statusCode=1} and swap the result for a failure.
            when (statusCodeNumber) {
                0 -> {
                    streamManager.logAfrRequest(requestId, adType, streamManager.currentAdBaseManager as? AdBaseManagerForModules)
                }
                1 -> {
                    AdSDKLogger.instance.log(Error("Companion size mismatch"))
                    streamManager.logAfrRequestError(requestId, adType, streamManager.currentAdBaseManager as? AdBaseManagerForModules, data)
                    newResult = ResultIO.Failure(SDKError.buildSdkError(SDKError.SDKErrorCode.AFR_ERROR))
                }
                else -> {
                    AdSDKLogger.instance.log(Error("Companion unknown error - error code: $statusCodeNumber"))
                    streamManager.logAfrRequestError(requestId, adType, streamManager.currentAdBaseManager as? AdBaseManagerForModules, data)
                    newResult = ResultIO.Failure(SDKError.buildSdkError(SDKError.SDKErrorCode.AFR_ERROR))
                }
            }
        } else {
            // A response without the status header is treated like code 0, so the original result
            // passes through.
            streamManager.logAfrRequest(requestId, adType, streamManager.currentAdBaseManager as? AdBaseManagerForModules)
        }

        // Runs once per invocation, with either the original or the replaced result.
        callback(newResult)
    }
}
