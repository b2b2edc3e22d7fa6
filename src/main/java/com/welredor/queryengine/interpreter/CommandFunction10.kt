/*
 * Turns a command's parameters into a property predicate by reducing them with anyPredicate,
 * through a reference bound to the interpreter's Predicates.
 */
package com.welredor.queryengine.interpreter

import property.PropertyObject

internal class CommandFunction10(private val interpreter: Interpreter<Any>) : Function3<Interpreter.EvaluationContext, String, List<QJson>, Function1<PropertyObject<Any>, Boolean>> {
    override fun invoke(context: Interpreter.EvaluationContext, command: String, params: List<QJson>): Function1<PropertyObject<Any>, Boolean> {
        // params are passed on unevaluated and the command name is ignored, so evaluating them is
        // left to reduceWith.
        return interpreter.reduceWith(
            context,
            params,
            AnyPredicateReference(interpreter.predicates)
        )
    }
}
