/*
 * Passes an existing tuple element through unchanged as Interpreter.Success, the only tuple case
 * here that succeeds.
 */
package com.welredor.queryengine.state

import model.TupleElement

private object ParseTupleElement3 : Function1<TupleElement, Interpreter<TupleElement>> {
    override fun invoke(element: TupleElement): Interpreter<TupleElement> {
      return Interpreter.Success(element)
    }
  }
