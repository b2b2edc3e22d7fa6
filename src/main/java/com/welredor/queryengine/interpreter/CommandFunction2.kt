/*
 * Builds a function over PropertyObject values from a list, an Int-taking mapping function and a
 * predicate, through Predicates.mapPredicate.
 */
package com.welredor.queryengine.interpreter

import property.PropertyObject

internal class CommandFunction2(private val interpreter: Interpreter<Any>) : Function3<Interpreter.EvaluationContext, String, List<QJson>, Function1<PropertyObject<Any>, Any>> {
    override fun invoke(context: Interpreter.EvaluationContext, command: String, params: List<QJson>): Function1<PropertyObject<Any>, Any> {
        // Three arguments are collected in Predicate mode and evaluated in order. The casts check
        // only that each value is a one-argument function, not its parameter types.
        val args = interpreter.collectArgs(params, 3, Interpreter.ArgMode.Predicate)
        require(args.size == 3)
        return interpreter.predicates.mapPredicate(
            interpreter.evaluateList(context, args[0]),
            interpreter.evaluate(context, args[1]) as (Int) -> Any,
            interpreter.evaluate(context, args[2]) as (Any?) -> Boolean
        )
    }
}
