/*
 * Takes a result whose success value is a pair and, when its first element is a non-empty string
 * and the request has an ad id, reports both to the owner.
 */
package com.obleno.obfuscated.companion

import adrequest.CompanionRequest
import com.ad.core.utils.phone.ResultIO

class CompanionDetectionCallback(
    private val owner: CompanionOwner,
    private val request: CompanionRequest
) : Function1<ResultIO<*>, Unit> {
    override fun invoke(result: ResultIO<*>) {
        // Report the companion only when a non-empty value came back
        val resultData = result.success as Pair<*, *>?
        (resultData?.first as String?)?.takeIf { it.isNotEmpty() }?.run {
            request.adId?.let { owner.companionDetected(it, this) }
        }
    }
}
