package app.query.state

import com.welredor.queryengine.state.CRDTState

data class UserState(
    val queryStates: Map<String, QueryState2>,
    val externalStates: Map<String, CRDTState>,
    val effects: QueryContext,
    val tpdActivations: Map<String, Map<String, Set<String>>>
) {

    /**
     * Records that a query activated a segment of a provider; snapshot() carries it in the query's
     * activations.
     */
    @Suppress("UNCHECKED_CAST")
    fun setSegmentActivation(queryId: String?, providerId: String?, segmentId: String?) {
        if (queryId == null || providerId == null || segmentId == null) return
        val byProvider = (tpdActivations as MutableMap<String, MutableMap<String, MutableSet<String>>>).getOrPut(queryId) { mutableMapOf() }
        byProvider.getOrPut(providerId) { mutableSetOf() }.add(segmentId)
    }

    /**
     * Each query's activations come from tpdActivations under the same key. A key with no entry
     * there gets an empty map.
     */
    fun snapshot(): QueryStateSnapshot {
        return QueryStateSnapshot(kotlin.collections.buildMap {
            for (queryState in queryStates) {
                val key = queryState.key
                val value = queryState.value
                put(key, QueryState2(
                    checksum = value.checksum,
                    state = value.state,
                    result = value.result,
                    activations = tpdActivations[key]?.let { buildMap { for (it1 in it) {
                        put(it1.key, it1.value)
                    } } } ?: emptyMap()
                ))
            }
        })
    }

    companion object Factory {
        /**
         * The snapshot's activations are copied into mutable maps and sets. Later edits to the
         * user state then leave the snapshot's collections unchanged, and snapshot() can rebuild an
         * equivalent snapshot.
         */
        fun create(snapshot: QueryStateSnapshot, external: Map<String, CRDTState>, effects: QueryContext): UserState {
            val states = snapshot.states
            val newActivations = buildMap {
                for (entry in states) {
                    val value = entry.value
                    val activations = value.activations
                    put(entry.key, buildMap {
                        activations.forEach{
                            put(it.key, it.value.toMutableSet())
                        }
                    }.toMutableMap())
                }
            }.toMutableMap()
            return UserState(states, external, effects, newActivations)
        }
    }
}
