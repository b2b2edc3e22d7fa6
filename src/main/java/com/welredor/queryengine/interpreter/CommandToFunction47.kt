/*
 * Returns predicates.passThrough as a K function for a command that takes no arguments.
 */
package com.welredor.queryengine.interpreter

import json.QJson

internal class CommandToFunction47<K : Any>(private val interpreter: Interpreter<K>) : (
  Interpreter.Context,
  String,
  List<QJson>
  ) -> ((K) -> Any?) {

  override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): (K) -> Any? {
    // Passing any argument throws IllegalArgumentException.
    require(args.isEmpty())

    return interpreter.predicates.passThrough()
  }

}
