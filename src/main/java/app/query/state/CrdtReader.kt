package app.query.state

import com.welredor.queryengine.state.CRDTState

/**
 * Converts input into CRDT state and back. read must accept a null state.
 */
interface CrdtReader<MonoidState, P> {
    fun toCrdtState(
        input: ej.b_2<P>,
        q: QueryContext
    ): CRDTState?
    fun read(
        state: CRDTState?,
        q: QueryContext
    ): MonoidState
}
