/*
 * Maps the no-value case of a tuple element to Interpreter.None rather than to an error.
 */
package com.welredor.queryengine.state

import model.TupleElement

private object ParseTupleElement1 : Function0<Interpreter<TupleElement>> {
    override fun invoke(): Interpreter<TupleElement> {
      return Interpreter.None
    }
  }
