/*
 * Folds a list of states with the inner query's monoid, starting from its empty value, and
 * evaluates the inner query on the total.
 */
package app.query.state

class ListFoldAggregate(
    override val monoid: ListTruncateMonoid,
    override val reader: CountLimitProjection,
    val inner: Aggregator<Any?, Any?>
) : Aggregator<List<Any?>, Any?> {
    override fun evaluate(
        q: QueryContext,
        x: List<Any?>
    ): QueryResult2 {
        // An empty list evaluates the inner monoid's empty value.
        val combined = x.fold(inner.monoid.empty()) { acc, v ->
            inner.monoid.combine(acc, v)
        }
        return inner.evaluate(q, combined)
    }
}
