/*
 * Rejects a JSON array as a tuple element with a fixed error text, without reading the array.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonArray
import model.TupleElement

private object ParseTupleElement4 : Function1<JsonArray, Interpreter<TupleElement>> {
    override fun invoke(array: JsonArray): Interpreter<TupleElement> {
      return Interpreter.Error("{Array}")
    }
  }
