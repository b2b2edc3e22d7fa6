/*
 * Builds a Number aggregator from a MaxMonoid seeded with negative infinity, fed by a
 * CounterOperation over a named query, a property predicate and a target list, with a final
 * combine step.
 */
package com.welredor.queryengine.interpreter

import property.PropertyObject
import app.query.state.Aggregator
import app.query.state.CounterOperation
import app.query.state.MaxMonoid
import app.query.state.NumberStep

internal class CommandFunction18(private val interpreter: Interpreter<Any>) : Function3<Interpreter.EvaluationContext, String, List<QJson>, Aggregator<Number, Any>> {
    override fun invoke(context: Interpreter.EvaluationContext, command: String, params: List<QJson>): Aggregator<Number, Any> {
        // Four arguments are gathered in Plain mode and read in order: query name, predicate,
        // targets list and combine function.
        val args = interpreter.collectArgs(params, 4, Interpreter.ArgMode.Plain)
        require(args.size == 4)
        val queries = interpreter.queries
        val queryName = interpreter.evaluateString(context, args[0])
        val predicate = interpreter.evaluate(context, args[1]) as (PropertyObject<Any>?) -> Boolean
        val targets = interpreter.evaluateList(context, args[2])
        // combine is typed (Any?) -> Boolean here, unlike the Long-mapping combine of the count
        // command, and only its arity is checked.
        val combine = interpreter.evaluate(context, args[3]) as (Any?) -> Boolean
        return NumberStep(
            MaxMonoid(Double.NEGATIVE_INFINITY),
            CounterOperation(queries, queryName, predicate, targets),
            combine
        )
    }
}
