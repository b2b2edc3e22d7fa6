/*
 * Builds a PropertyObject predicate from exactly two arguments via
 * predicates.objectPropertyContains.
 */
package com.welredor.queryengine.interpreter

import property.PropertyObject

internal class CommandToFunction66(private val interpreter: Interpreter<Any?>) : Function3<Interpreter.Context2,String, List<QJson>,  (PropertyObject<Any?>) -> Boolean> {

  override fun invoke(context: Interpreter.Context2, commandName: String, arguments: List<QJson>): (PropertyObject<Any?>) -> Boolean {
    require(arguments.size == 2)
    // Arguments are passed positionally in swapped order: the evaluated value from arguments[1]
    // comes first and is evaluated before the list from arguments[0].
    return interpreter.predicates.objectPropertyContains(
      interpreter.evaluateArgument(context, arguments[1]),
      interpreter.evaluateList(context, arguments[0]),
    )
  }
}
