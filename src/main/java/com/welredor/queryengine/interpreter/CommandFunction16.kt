/*
 * Wraps one evaluated aggregator as a session-level query through Queries.sessionQuery.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.queries.Queries
import app.query.state.Aggregator

internal class CommandFunction16(private val interpreter: Interpreter<Any>) : Function3<Interpreter.EvaluationContext, String, List<QJson>, Aggregator<Queries.SessionViewQueryState<Any>, Any>> {
    override fun invoke(context: Interpreter.EvaluationContext, command: String, params: List<QJson>): Aggregator<Queries.SessionViewQueryState<Any>, Any> {
        val args = params
        // Exactly one raw param is required. Its value is cast to Aggregator without checking type
        // arguments, so a mismatch shows up only when it is used.
        require(args.size == 1)
        return interpreter.queries.sessionQuery(
            interpreter.evaluate(context, args[0]) as Aggregator<Any, Any>
        )
    }
}
