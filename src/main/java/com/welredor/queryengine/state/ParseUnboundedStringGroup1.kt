/*
 * Writes each key and its element, converted through toCrdtState, into the caller's map, replacing
 * any earlier entry under the same key.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonElement

private class ParseUnboundedStringGroup1(private val output: HashMap<String, CRDTState>) :
    Function2<String, JsonElement, Unit> {
    override fun invoke(key: String, element: JsonElement): Unit {
      output[key] = element.toCrdtState
    }
  }
