/*
 * Resolves a command whose single argument is an index into the evaluation state and returns the
 * predicate held at that index. A value already present in context.state.values is returned
 * directly; otherwise the entry at the same index in context.state.subexpressions is evaluated and
 * written back. Once index 2 has been evaluated, every later call with index 2 in the same state
 * returns the stored value.
 */
package com.welredor.queryengine.interpreter

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3

class InterpreterCommandToFunction81(val interpreter: Interpreter<Any>) : Function3<Interpreter.EvaluationContext, String, List<QJson>, Function1<Any, Boolean>> {
    override operator fun invoke(context: Interpreter.EvaluationContext, id: String, args: List<QJson>): Function1<Any, Boolean> {
        require(args.size == 1)
        // The argument must be a QLong literal; any other QJson type fails this cast.
        val n = (args[0] as QJson.QJsonPrimitive.QLong).value.toInt()
        // Subexpression results are cached by index; only a freshly evaluated value is stored
        val value = context.state.values[n] ?: context.state.subexpressions[n].let { sub ->
            val evaluated = when (sub) {
                is QJson.QJsonSubexpression -> interpreter.evaluateValue(context, sub)
                is QJson.QJsonFunction -> interpreter.evaluateValue(context, sub)
                else -> throw IllegalArgumentException("Unexpected type in subexpression, got $sub")
            } ?: throw IllegalArgumentException("Unexpected null when parsing subexpression")
            // Storing the value before returning it is what lets later calls with the same index
            // skip evaluation.
            context.state.values[n] = evaluated
            evaluated
        }
        // The unchecked cast only tests for Function1, so a stored value of another class throws
        // ClassCastException here.
        @Suppress("UNCHECKED_CAST")
        return value as Function1<Any, Boolean>
    }

}
