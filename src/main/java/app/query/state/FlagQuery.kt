/*
 * Answers with a named flag from the context's "1p" flag map and ignores the merged state.
 */
package app.query.state

import com.welredor.queryengine.queries.Queries
import conversions.QueryConversions

class FlagQuery(
    override val monoid: Monoid<Unit>,
    override val reader: CrdtReader<Unit, Any?>,
    val queries: Queries<Any>,
    val flagName: String,
) : Aggregator<Unit, Any?> {
    override fun evaluate(
        q: QueryContext,
        x: Unit
    ): QueryResult2 {
        // A missing "1p" map or an absent flag name gives false.
        val flags = q.flags["1p"]
        return QueryConversions.toQueryResult(
            flags?.get(flagName) ?: false
        )
    }
}
