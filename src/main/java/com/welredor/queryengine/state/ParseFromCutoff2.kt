/*
 * Builds a cutoff from the given string, tagged Source.Text, together with the captured commands,
 * group string and object; the result is always Interpreter.Success.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonObject
import model.Cutoff

private class ParseFromCutoff2(
    private val primitiveCommands: List<PrimitiveOperation>,
    private val groupCmdString: String,
    private val obj: JsonObject,
  ) : Function1<String, Interpreter<Cutoff>> {
    override fun invoke(value: String): Interpreter<Cutoff> {
      return Interpreter.Success(
        buildCutoff(value, primitiveCommands, groupCmdString, obj, Source.Text)
      )
    }
  }
