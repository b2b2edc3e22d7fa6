/*
 * Works like the plain contains command, but produces a predicate over PropertyObject values
 * through containsPropertyPredicate.
 */
package com.welredor.queryengine.interpreter

import property.PropertyObject

internal class CommandFunction12(private val interpreter: Interpreter<Any>) : Function3<Interpreter.EvaluationContext, String, List<QJson>, Function1<PropertyObject<Any>, Boolean>> {
    override fun invoke(context: Interpreter.EvaluationContext, command: String, params: List<QJson>): Function1<PropertyObject<Any>, Boolean> {
        val lst = params
        // Exactly two raw params are required. The first is evaluated as a list and the second as
        // a predicate, in that order.
        require(lst.size == 2)
        return interpreter.predicates.containsPropertyPredicate(interpreter.evaluateList(context, lst[0]), interpreter.evaluatePredicate(context, lst[1]))
    }
}
