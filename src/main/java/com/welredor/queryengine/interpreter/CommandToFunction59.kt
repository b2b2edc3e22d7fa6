/*
 * Takes two arguments and calls predicates.propertyEqualsPrimitive. The first is evaluated as a
 * list through evaluateList. The second is used raw and must be a literal QJsonPrimitive,
 * otherwise ClassCastException.
 */
package com.welredor.queryengine.interpreter


internal class CommandToFunction59(private val interpreter: Interpreter<Any?>) :
    (Interpreter.Context2, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(
      context: Interpreter.Context2,
      copyName: String,
      args: List<QJson>
  ): (Any?) -> Boolean {
    require(args.size == 2)
    return interpreter.predicates.propertyEqualsPrimitive(
        inner = interpreter.evaluateList(context, args[0]),
        pred = args[1] as QJson.QJsonPrimitive,
    )
  }
}
