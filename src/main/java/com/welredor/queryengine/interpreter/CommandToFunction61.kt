/*
 * Takes exactly two arguments for predicates.propertyEqualsValue. The first becomes a list through
 * evaluateList, and the second is evaluated with evaluateArgument as the value to compare.
 */
package com.welredor.queryengine.interpreter

internal class CommandToFunction61(private val interpreter: Interpreter<Any?>) :
    (Interpreter.Context2, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(
      context: Interpreter.Context2,
      copyName: String,
      args: List<QJson>
  ): (Any?) -> Boolean {
    require(args.size == 2)
    return interpreter.predicates.propertyEqualsValue(
        inner = interpreter.evaluateList(context, args[0]),
        value = interpreter.evaluateArgument(context, args[1]),
    )
  }
}
