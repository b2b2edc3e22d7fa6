/*
 * Passes the first argument unevaluated to predicates.isEqualToPrimitive, so it must already be a
 * literal QJsonPrimitive. Other QJson kinds throw ClassCastException.
 */
package com.welredor.queryengine.interpreter


internal class CommandToFunction53(private val interpreter: Interpreter<Any?>) :
    (Interpreter.Context2, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(
      context: Interpreter.Context2,
      copyName: String,
      args: List<QJson>
  ): (Any?) -> Boolean {
    return interpreter.predicates.isEqualToPrimitive(
        otherRaw = args[0] as QJson.QJsonPrimitive,
    )
  }
}
