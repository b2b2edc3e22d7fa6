package app.query.state

import support.StateConversions

class LongMapQuery(override val monoid: LongMonoid, val converter: LongStateReader, val transform: (Long) -> Any) :
    Aggregator<Long> {
    override val reader: CrdtReader<Long, Any>
        get() = converter

    /**
     * State is already a Long; transform's output is converted to a result.
     */
    override fun evaluate(q: QueryContext, state: Long): QueryResult {

        return StateConversions.toResult(transform(state.toLong()))
    }
}
