/*
 * Turns a string into an Interpreter.Error whose message is that string itself.
 */
package com.welredor.queryengine.state

import model.TupleElement

private object ParseTupleElement2 : Function1<String, Interpreter<TupleElement>> {
    override fun invoke(str: String): Interpreter<TupleElement> {
      return Interpreter.Error(str)
    }
  }
