/*
 * Returns predicates.constantPredicate as the K predicate for a command that takes no arguments.
 */
package com.welredor.queryengine.interpreter

import json.QJson

internal class CommandToFunction46<K : Any>(private val interpreter: Interpreter<K>) : (
  Interpreter.Context,
  String,
  List<QJson>
  ) -> ((K) -> Boolean) {

  override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): (K) -> Boolean {
    // Passing any argument throws IllegalArgumentException.
    require(args.isEmpty())

    return interpreter.predicates.constantPredicate()
  }

}
