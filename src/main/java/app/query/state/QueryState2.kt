/*
 * A serializable record of one query's checksum, CRDT state, result and activations, with the
 * state encoded by CRDTStateSerializer and defaulting to the empty state.
 */
package app.query.state

import com.welredor.queryengine.state.CRDTState
import crdt.CRDTStateSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name used in encoded output is the given QueryState name, not this class's own name.
 */
@Serializable
@SerialName("com.welredor.queryengine.queries.QueryState")
data class QueryState2(
    val checksum: String,
    @Serializable(with = CRDTStateSerializer::class) val state: CRDTState = CRDTState.empty,
    val result: QueryResult,
    val activations: Map<String, Set<String>>
) {
    override fun toString(): String {
        return "QueryState(checksum=$checksum, state=$state, result=$result, activations=$activations)"
    }
}
