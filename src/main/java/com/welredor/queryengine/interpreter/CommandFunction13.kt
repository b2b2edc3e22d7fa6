/*
 * Builds a Long-valued aggregator: a CountMonoid starting at zero counts what a CounterConverter
 * yields for the named query and property predicate, and combine then maps that count.
 */
package com.welredor.queryengine.interpreter

import property.PropertyObject
import app.query.state.Aggregator
import querystate.CountMonoid
import querystate.CounterConverter
import app.query.state.LongMapQuery

internal class CommandFunction13(private val interpreter: Interpreter<Any>) : Function3<Interpreter.EvaluationContext, String, List<QJson>, Aggregator<Long, Any>> {
    override fun invoke(context: Interpreter.EvaluationContext, command: String, params: List<QJson>): Aggregator<Long, Any> {
        // Three arguments are gathered in Plain mode and read in order: the query name, the
        // property predicate and the function applied to the count.
        val args = interpreter.collectArgs(params, 3, Interpreter.ArgMode.Plain)
        require(args.size == 3)
        val queries = interpreter.queries
        val queryName = interpreter.evaluateString(context, args[0])
        val cmp = interpreter.evaluate(context, args[1]) as (PropertyObject<Any>?) -> Boolean
        // Only the fact that combine is a one-argument function is checked here. Its Long
        // parameter type is not verified at runtime.
        val combine = interpreter.evaluate(context, args[2]) as (Long) -> Any
        return LongMapQuery(
            CountMonoid(0L),
            CounterConverter(queries, queryName, cmp),
            combine
        )
    }
}
