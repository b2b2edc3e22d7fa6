/*
 * Builds a conditional predicate from three command arguments: a list followed by two predicates.
 */
package com.welredor.queryengine.interpreter

internal class CommandFunction1(private val interpreter: Interpreter<Any>) : Function3<Interpreter.EvaluationContext, String, List<QJson>, Function1<Any, Boolean>> {
    override fun invoke(context: Interpreter.EvaluationContext, command: String, params: List<QJson>): Function1<Any, Boolean> {
        // collectArgs is asked for three arguments in Predicate mode, and require rejects any
        // other count with IllegalArgumentException.
        val args = interpreter.collectArgs(params, 3, Interpreter.ArgMode.Predicate)
        require(args.size == 3)
        // The list is evaluated first. The casts check only that each value is a one-argument
        // function, not what its parameter types are.
        return interpreter.predicates.conditional(
            interpreter.evaluateList(context, args[0]),
            interpreter.evaluate(context, args[1]) as (Any?) -> Boolean,
            interpreter.evaluate(context, args[2]) as (Any?) -> Boolean
        )
    }
}
