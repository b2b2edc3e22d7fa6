/*
 * Counterpart of the session command that wraps one evaluated aggregator with Queries.viewQuery
 * instead, and returns the same declared aggregator type.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.queries.Queries
import app.query.state.Aggregator

internal class CommandFunction17(private val interpreter: Interpreter<Any>) : Function3<Interpreter.EvaluationContext, String, List<QJson>, Aggregator<Queries.SessionViewQueryState<Any>, Any>> {
    override fun invoke(context: Interpreter.EvaluationContext, command: String, params: List<QJson>): Aggregator<Queries.SessionViewQueryState<Any>, Any> {
        val args = params
        // Exactly one raw param is required. A value that is not an Aggregator throws
        // ClassCastException at the cast.
        require(args.size == 1)
        return interpreter.queries.viewQuery(
            interpreter.evaluate(context, args[0]) as Aggregator<Any, Any>
        )
    }
}
