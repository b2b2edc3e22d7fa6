/*
 * Rejects any JSON array as a cutoff without reading it, always returning the same fixed error
 * text.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonArray
import model.Cutoff

private object ParseFromCutoff4 : Function1<JsonArray, Interpreter<Cutoff>> {
    override fun invoke(array: JsonArray): Interpreter<Cutoff> {
      return Interpreter.Error("{bad cutoff}")
    }
  }
