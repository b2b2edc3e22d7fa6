/*
 * Wraps a Long aggregate: LongStateReader supplies the state, LongMonoid combines it, and evaluate
 * only applies transform and converts the result.
 */
package app.query.state

import conversions.QueryConversions

class LongMapQuery(override val monoid: LongMonoid, val converter: LongStateReader, val transform: (Long) -> Any) :
    Aggregator<Long, Any> {
    override val reader: CrdtReader<Long, Any>
        get() = converter

    override fun evaluate(q: QueryContext, state: Long): QueryResult2 {

        return QueryConversions.toQueryResult(transform(state))
    }
}
