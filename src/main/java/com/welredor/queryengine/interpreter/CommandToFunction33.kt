/*
 * Builds a K predicate with predicates.greaterThan from the first argument's value list and the
 * second argument evaluated as a Number.
 */
package com.welredor.queryengine.interpreter

import json.QJson

internal class CommandToFunction33<K : Any>(private val interpreter: Interpreter<K>) : (
  Interpreter.Context,
  String,
  List<QJson>
  ) -> ((K) -> Boolean) {

  override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): (K) -> Boolean {
    require(args.size == 2)

    // A non-Number operand throws ClassCastException here.
    return interpreter.predicates.greaterThan(
        interpreter.toValueList(context, args[0]), interpreter.evaluateOperand(context, args[1]) as Number
    )
  }

}
