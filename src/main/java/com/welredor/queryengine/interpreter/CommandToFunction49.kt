/*
 * Builds a K predicate with predicates.isAbove from its single argument evaluated as a Double.
 */
package com.welredor.queryengine.interpreter

import json.QJson

internal class CommandToFunction49<K : Any>(private val interpreter: Interpreter<K>) : (
  Interpreter.Context,
  String,
  List<QJson>
  ) -> ((K) -> Boolean) {

  override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): (K) -> Boolean {
    require(args.size == 1)

    // The operand must already be a Double, so 5 as an Int throws ClassCastException while 5.0
    // passes.
    return interpreter.predicates.isAbove(
        interpreter.evaluateOperand(context, args[0]) as Double
    )
  }

}
