/*
 * Mutable query context whose maps start empty, whose ids start null and whose segment callback
 * does nothing until it is replaced.
 */
package com.welredor.queryengine.queries

import app.query.state.QueryContext

class DefaultQueryContext(private val timestampProvider: () -> Long) : QueryContext {

    override var flags: Map<String, Map<String, Boolean>> = mapOf()

    override var tags: Map<String, List<String>> = mapOf()

    override var weights: Map<String, Map<String, Map<String, Double>>> = mapOf()

    override var sessionId: String? = null

    override var viewId: String? = null

    override var setSegmentActivation: (String?, String?, String?) -> Unit = { _, _, _ -> Unit }

    /**
     * Calls the provider on every read, so the value is never fixed at construction.
     */
    override val timestamp: Long get() = timestampProvider()
}
