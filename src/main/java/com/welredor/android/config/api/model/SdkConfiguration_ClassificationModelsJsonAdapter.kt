/*
 * Reads and writes the JSON object for SdkConfiguration.ClassificationModels with Moshi, mapping
 * "is_enabled" and "debounce_ms" to the two properties. fromJson matches names against a prebuilt
 * options table and hands each value to a primitive adapter. It also clears one bit of a mask for
 * each field it reads. If both fields arrive, it calls the constructor directly; otherwise it
 * looks up the defaults constructor by reflection once and reuses it. toJson always writes both
 * fields.
 */
package com.welredor.android.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SdkConfiguration_ClassificationModelsJsonAdapter(moshi: Moshi) :
  JsonAdapter<SdkConfiguration.ClassificationModels>() {
  private val options: JsonReader.Options = JsonReader.Options.of("is_enabled", "debounce_ms")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isEnabled")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "debounceMs")

  @Volatile
  private var constructorRef: Constructor<SdkConfiguration.ClassificationModels>? = null

  public override fun fromJson(reader: JsonReader): SdkConfiguration.ClassificationModels {
    var isEnabled: Boolean? = false
    var debounceMs: Long? = 0L
    // A cleared bit marks a property that was read; set bits fall back to the constructor defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails here instead of falling back to the default value.
          isEnabled = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isEnabled", "is_enabled", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          debounceMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("debounceMs",
              "debounce_ms", reader)
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both bits cleared means -1 & ~1 & ~2 = -4, so every property was read and no defaults are
    // needed.
    if (mask0 == -4) {
      return SdkConfiguration.ClassificationModels(
          isEnabled = isEnabled as Boolean,
          debounceMs = debounceMs as Long
      )
    } else {
      val localConstructor: Constructor<SdkConfiguration.ClassificationModels> =
          this.constructorRef ?: SdkConfiguration.ClassificationModels::class.java
              .getDeclaredConstructor(Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                  Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // The mask tells the constructor which arguments to replace with defaults, and null fills
      // the marker parameter; for example, reading only is_enabled leaves mask -2, so debounceMs
      // takes its default.
      return localConstructor.newInstance(isEnabled, debounceMs, mask0, null)
    }
  }

  public override fun toJson(writer: JsonWriter, value: SdkConfiguration.ClassificationModels?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("is_enabled")
    booleanAdapter.toJson(writer, value.isEnabled)
    writer.name("debounce_ms")
    longAdapter.toJson(writer, value.debounceMs)
    writer.endObject()
  }

  public override fun toString(): String = buildString(72) {
      append("GeneratedJsonAdapter(").append("SdkConfiguration.ClassificationModels").append(')')
  }
}
