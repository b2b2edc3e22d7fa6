/*
 * Rejects any JSON object as a cutoff without reading it, giving the same error text as the array
 * case.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonObject
import model.Cutoff

private  object ParseFromCutoff5 : Function1<JsonObject, Interpreter<Cutoff>> {
    override fun invoke(obj: JsonObject): Interpreter<Cutoff> {
      return Interpreter.Error("{bad cutoff}")
    }
  }
