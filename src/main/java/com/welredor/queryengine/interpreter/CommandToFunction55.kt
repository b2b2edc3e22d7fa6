/*
 * Builds a predicate from exactly one raw argument via predicates.isNotEqualToPrimitive. The
 * argument is cast rather than evaluated, so only a literal QJsonPrimitive is accepted.
 */
package com.welredor.queryengine.interpreter


internal class CommandToFunction55(private val interpreter: Interpreter<Any?>) :
    (Interpreter.Context2, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(
      context: Interpreter.Context2,
      copyName: String,
      args: List<QJson>
  ): (Any?) -> Boolean {
    require(args.size == 1)
    return interpreter.predicates.isNotEqualToPrimitive(
        otherRaw = args[0] as QJson.QJsonPrimitive,
    )
  }
}
