/*
 * Takes exactly two arguments for predicates.propertyContainsValue. The first is evaluated with
 * evaluateList, the second with evaluateArgument, and the predicate works on Any? input.
 */
package com.welredor.queryengine.interpreter

internal class CommandToFunction65(private val interpreter: Interpreter<Any?>) :
    (Interpreter.Context2, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(
      context: Interpreter.Context2,
      copyName: String,
      args: List<QJson>
  ): (Any?) -> Boolean {
    require(args.size == 2)
    return interpreter.predicates.propertyContainsValue(
        inner = interpreter.evaluateList(context, args[0]),
        value = interpreter.evaluateArgument(context, args[1]),
    )
  }
}
