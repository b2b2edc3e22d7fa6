/*
 * Builds a cutoff with no value and Source.Other from the captured commands, group string and
 * object, always wrapped in Interpreter.Success.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonObject
import model.Cutoff

private class ParseFromCutoff1(
    private val primitiveCommands: List<PrimitiveOperation>,
    private val groupCmdString: String,
    private val obj: JsonObject,
  ) : Function0<Interpreter<Cutoff>> {
    override fun invoke(): Interpreter<Cutoff> {
      return Interpreter.Success(
        buildCutoff(null, primitiveCommands, groupCmdString, obj, Source.Other)
      )
    }
  }
