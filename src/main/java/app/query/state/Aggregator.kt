/*
 * Pairs a state reader and a merging monoid with a final evaluation into a result.
 */
package app.query.state

interface Aggregator<MonoidState, in P> {
    val reader: CrdtReader<MonoidState, P>

    fun evaluate(
        q: QueryContext,
        x: MonoidState
    ): QueryResult2

    val monoid: Monoid<MonoidState>
}
