/*
 * Rejects a JSON object as a tuple element with a fixed error text that differs from the array
 * case.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonObject
import model.TupleElement

private object ParseTupleElement5 : Function1<JsonObject, Interpreter<TupleElement>> {
    override fun invoke(obj: JsonObject): Interpreter<TupleElement> {
      return Interpreter.Error("{object}")
    }
  }
