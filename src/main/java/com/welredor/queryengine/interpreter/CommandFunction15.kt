/*
 * Paged form of the bounded list fold: a ListTruncateMonoid capped at the page limit, with a
 * CountLimitProjection that is given the page to take.
 */
package com.welredor.queryengine.interpreter

import app.query.state.Aggregator
import app.query.state.CountLimitProjection
import app.query.state.ListFoldAggregate
import app.query.state.ListTruncateMonoid

internal class CommandFunction15(private val interpreter: Interpreter<Any>) : Function3<Interpreter.EvaluationContext, String, List<QJson>, Aggregator<List<Any?>, Any?>> {
    override fun invoke(context: Interpreter.EvaluationContext, command: String, params: List<QJson>): Aggregator<List<Any?>, Any?> {
        // collectArgs gets QLong(1) as its third argument instead of an ArgMode, and four values
        // are then required: sub-query, name, page limit and page.
        val args = interpreter.collectArgs(params, 4, QJson.QJsonPrimitive.QLong(1))
        require(args.size == 4)
        val queries = interpreter.queries
        val subQuery = interpreter.evaluate(context, args[0]) as Aggregator<Any?, Any?>
        // the name argument is evaluated, but its value is not used
        interpreter.evaluateString(context, args[1])
        val pageLimit = interpreter.evaluate(context, args[2]) as Number
        // Both numbers stay as Number and are passed on unconverted. A non-numeric or null value
        // makes its cast throw.
        val page = interpreter.evaluate(context, args[3]) as Number
        return ListFoldAggregate(
            ListTruncateMonoid(pageLimit, emptyList()),
            CountLimitProjection(subQuery, queries, page, pageLimit, subQuery),
            subQuery
        )
    }
}
