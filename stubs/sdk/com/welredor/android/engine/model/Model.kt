// Stand-in for the audience SDK's engine model: an event as the app hands it
// over and as the engine reads it, the lookalike models, the environment and the synced query states.
package com.welredor.android.engine.model

import events.Event as EngineEvent

/** An event; time is an ISO-8601 date. */
data class Event(
    val name: String,
    val properties: Map<String, Any?> = emptyMap(),
    val time: String,
    val sessionId: String? = null,
    val viewId: String? = null,
)

/**
 * An event as the queries read it: "name", "time" (epoch ms), "session_id" and "view_id", then its
 * properties by path.
 */
class NativeEvent(
    override val name: String,
    val properties: Map<String, Any?>,
    val time: Long,
    val sessionId: String?,
    val viewId: String?,
) : EngineEvent<Any> {
    private val fields: Map<String, Any?> = properties + mapOf("name" to name, "time" to time, "session_id" to sessionId, "view_id" to viewId)

    override fun valueAt(path: List<String>): Any? =
        path.fold(fields as Any?) { value, key -> (value as? Map<*, *>)?.get(key) }
}

/** Logistic models: one weight per first-party segment, "const" the bias. */
data class LookalikeData(val models: List<Model> = emptyList()) {
    data class Model(val id: String, val weights: Map<String, Double>)
}

data class Environment(val segments: Set<String> = emptySet(), val thirdParty: Map<String, List<String>> = emptyMap())

sealed class QueryState {
    data class StateSyncQueryState(
        val checksum: String,
        val state: Any?,
        val result: Map<String, Any?>,
        val activations: Map<String, Collection<String>>,
    ) : QueryState()

    data class EventSyncQueryState(val checksum: String, val result: Map<String, Any?>) : QueryState()
}

/** The queries whose result is true. */
fun Map<String, QueryState.StateSyncQueryState>.cohorts(): List<String> =
    filterValues { it.result.values.firstOrNull() == true }.keys.sorted()
