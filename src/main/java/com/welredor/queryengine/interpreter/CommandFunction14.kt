/*
 * Wraps a sub-aggregator in a list fold capped by an evaluated limit, pairing a BoundedListMonoid
 * that starts empty with a CountLimitProjection over the sub-query.
 */
package com.welredor.queryengine.interpreter

import app.query.state.Aggregator
import app.query.state.BoundedListMonoid
import app.query.state.CountLimitProjection
import app.query.state.ListFoldQuery

internal class CommandFunction14(private val interpreter: Interpreter<Any>) : Function3<Interpreter.EvaluationContext, String, List<QJson>, Aggregator<List<Any?>, Any?>> {
    override fun invoke(context: Interpreter.EvaluationContext, command: String, params: List<QJson>): Aggregator<List<Any?>, Any?> {
        val args = params
        // params are used directly, without collectArgs, so exactly three must be given:
        // sub-query, name and limit.
        require(args.size == 3)
        val queries = interpreter.queries
        val subQuery = interpreter.evaluate(context, args[0]) as Aggregator<Any?, Any?>
        // the name argument is evaluated, but its value is not used
        interpreter.evaluateString(context, args[1])
        val limit = interpreter.evaluate(context, args[2]) as Number
        return ListFoldQuery(
            BoundedListMonoid(limit, emptyList()),
            CountLimitProjection(subQuery, queries, -1, limit, subQuery),
            subQuery
        )
    }
}
