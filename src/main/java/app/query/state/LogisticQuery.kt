/*
 * Scores the context's tags against a weight table and passes the logistic of the total to
 * activation.
 */
package app.query.state

import com.welredor.queryengine.queries.Queries
import conversions.QueryConversions
import kotlin.math.E
import kotlin.math.pow

class LogisticQuery(
    override val monoid: Monoid<Any>,
    override val reader: CrdtReader<Unit, Any?>,
    val activation: (Double) -> Any?,
    val queries: Queries<Any>,
    val weightKey: String,
) : Aggregator<Any, Any?> {
    override fun evaluate(
        q: QueryContext,
        x: Any
    ): QueryResult2 {
        val tags = q.tags
        // A missing weight table gives every tag a weight of 0.
        val weights = q.weights[weightKey] ?: emptyMap()
        val tagScores = ArrayList<Double>(tags.size)
        for ((key, values) in tags) {
            var score = 0.0
            for (value in values) {
                // A tag's score is the sum of the weights of its values under that tag key;
                // unknown keys or values add 0.
                score += weights[key]?.get(value) ?: 0.0
            }
            tagScores.add(score)
        }
        // The bias is the "const" entry of the "1p" table, or 0 if absent; e.g. bias 0 with tag
        // scores 1 and -1 gives 1/(e^0+1) = 0.5.
        var expVal = weights["1p"]?.get("const") ?: 0.0
        for (score in tagScores) {
            expVal += score
        }
        // Logistic function of the weighted sum
        return QueryConversions.toQueryResult(activation.invoke(1.0 / (E.pow(-expVal) + 1.0)))
    }
}
