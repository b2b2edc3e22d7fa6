/*
 * Builds a K predicate with predicates.isValue from the evaluated first argument.
 */
package com.welredor.queryengine.interpreter

import json.QJson

internal class CommandToFunction35<K : Any>(private val interpreter: Interpreter<K>) : (
  Interpreter.Context,
  String,
  List<QJson>
  ) -> ((K) -> Boolean) {

  override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): (K) -> Boolean {
    // Only args[0] is read, so extra arguments are ignored and an empty list throws
    // IndexOutOfBoundsException.
    return interpreter.predicates.isValue(
        interpreter.evaluateValue(context, args[0])
    )
  }

}
