/*
 * Builds a Boolean predicate from two arguments, an evaluated list and a Number, passed in that
 * order to predicates.o0.
 */
package com.welredor.queryengine.interpreter

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3

class InterpreterCommandToFunction74(val interpreter: Interpreter<Any>) : Function3<Interpreter.EvaluationContext, String, List<QJson>, Function1<Any, Boolean>> {
    override operator fun invoke(context: Interpreter.EvaluationContext, id: String, args: List<QJson>): Function1<Any, Boolean> {
        require(args.size == 2)
        val arg0 = interpreter.evaluateList(context, args[0])
        // A null or non-numeric value fails this cast, before predicates.o0 is called.
        val arg1 = interpreter.evaluateValue(context, args[1]) as Number
        return interpreter.predicates.o0(arg0, arg1)
    }

}
