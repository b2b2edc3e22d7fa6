/*
 * Evaluates the first argument with evaluateArgument and passes it to predicates.containsValue,
 * returning the resulting predicate. An empty argument list throws IndexOutOfBoundsException.
 */
package com.welredor.queryengine.interpreter

internal class CommandToFunction62(private val interpreter: Interpreter<Any?>) :
    (Interpreter.Context2, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(
      context: Interpreter.Context2,
      copyName: String,
      args: List<QJson>
  ): (Any?) -> Boolean {
    return interpreter.predicates.containsValue(
        value = interpreter.evaluateArgument(context, args[0]),
    )
  }
}
