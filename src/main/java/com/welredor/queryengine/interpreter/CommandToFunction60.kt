/*
 * Evaluates the first argument with evaluateArgument and builds a predicate from it via
 * predicates.equalsValue. Only args[0] is read.
 */
package com.welredor.queryengine.interpreter

internal class CommandToFunction60(private val interpreter: Interpreter<Any?>) :
    (Interpreter.Context2, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(
      context: Interpreter.Context2,
      copyName: String,
      args: List<QJson>
  ): (Any?) -> Boolean {
    return interpreter.predicates.equalsValue(
        value = interpreter.evaluateArgument(context, args[0]),
    )
  }
}
