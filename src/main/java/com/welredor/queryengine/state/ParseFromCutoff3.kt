/*
 * Builds a cutoff from a tuple element using the captured commands, group string and object,
 * tagged Source.Other like the no-value case rather than Source.Text; always succeeds.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonObject
import model.Cutoff
import model.TupleElement

private class ParseFromCutoff3(
    private val primitiveCommands: List<PrimitiveOperation>,
    private val groupCmdString: String,
    private val obj: JsonObject,
  ) : Function1<TupleElement, Interpreter<Cutoff>> {
    override fun invoke(element: TupleElement): Interpreter<Cutoff> {
      return Interpreter.Success(
        buildCutoff(element, primitiveCommands, groupCmdString, obj, Source.Other)
      )
    }
  }
