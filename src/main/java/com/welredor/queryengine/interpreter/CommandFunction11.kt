/*
 * Builds a contains predicate from an evaluated list and an evaluated predicate.
 */
package com.welredor.queryengine.interpreter

internal class CommandFunction11(private val interpreter: Interpreter<Any>) : Function3<Interpreter.EvaluationContext, String, List<QJson>, Function1<Any, Boolean>> {
    override fun invoke(context: Interpreter.EvaluationContext, command: String, params: List<QJson>): Function1<Any, Boolean> {
        val lst = params
        // The raw params are checked directly, without collectArgs, so exactly two must be
        // supplied. Any other count throws IllegalArgumentException.
        require(lst.size == 2)
        return interpreter.predicates.containsPredicate(interpreter.evaluateList(context, lst[0]), interpreter.evaluatePredicate(context, lst[1]))
    }
}
