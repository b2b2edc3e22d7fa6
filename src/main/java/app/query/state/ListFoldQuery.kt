/*
 * Evaluates a bounded list of states by merging them in list order with the inner monoid, then
 * running the inner query.
 */
package app.query.state

class ListFoldQuery(
    override val monoid: BoundedListMonoid,
    override val reader: CrdtReader<List<Any?>, Any?>,
    val inner: Aggregator<Any?, Any?>
) : Aggregator<List<Any?>, Any?> {
    override fun evaluate(
        q: QueryContext,
        x: List<Any?>
    ): QueryResult2 {
        // Items merge left to right, so order matters if the inner combine is not commutative.
        val combined = x.fold(inner.monoid.empty()) { acc, v ->
            inner.monoid.combine(acc, v)
        }
        return inner.evaluate(q, combined)
    }
}
