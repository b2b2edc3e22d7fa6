/*
 * Takes exactly two arguments and returns a predicate over PropertyObject from
 * predicates.objectPropertyEquals. The first argument is evaluated as a list, and the second is
 * evaluated with evaluateArgument as the comparison value.
 */
package com.welredor.queryengine.interpreter

import property.PropertyObject

internal class CommandToFunction64(private val interpreter: Interpreter<Any?>) :
    (Interpreter.Context2, String, List<QJson>) -> (PropertyObject<Any?>) -> Boolean {
  override fun invoke(
      context: Interpreter.Context2,
      copyName: String,
      args: List<QJson>
  ): (PropertyObject<Any?>) -> Boolean {
    require(args.size == 2)
    return interpreter.predicates.objectPropertyEquals(
        inner = interpreter.evaluateList(context, args[0]),
        value = interpreter.evaluateArgument(context, args[1]),
    )
  }
}
