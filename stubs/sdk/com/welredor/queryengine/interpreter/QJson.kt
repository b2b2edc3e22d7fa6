// Stand-in for the audience SDK's query-language AST. In a script a command
// is an object with one key, {"count": ["Play", {"true": []}, {"at_least": [3.0]}]}; {"$": 2} refers
// to the third shared subexpression; other JSON values are literals (a number with a point is a double).
package com.welredor.queryengine.interpreter

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull

@Serializable(with = QJsonSerializer::class)
sealed class QJson {
    sealed class QJsonPrimitive : QJson() {
        abstract val literal: Any?

        data class QLong(val value: Long) : QJsonPrimitive() {
            override val literal: Any? get() = value
        }

        data class QDouble(val value: Double) : QJsonPrimitive() {
            override val literal: Any? get() = value
        }

        data class QString(val value: String) : QJsonPrimitive() {
            override val literal: Any? get() = value
        }

        data class QBoolean(val value: Boolean) : QJsonPrimitive() {
            override val literal: Any? get() = value
        }

        object QNull : QJsonPrimitive() {
            override val literal: Any? get() = null
        }
    }

    data class QJsonArray(val items: List<QJson>) : QJson()

    data class QJsonFunction(val name: String, val args: List<QJson>) : QJson()

    data class QJsonSubexpression(val index: Int) : QJson()

    companion object {
        fun from(element: JsonElement): QJson = when (element) {
            is JsonNull -> QJsonPrimitive.QNull
            is JsonArray -> QJsonArray(element.map { from(it) })
            is JsonObject -> {
                require(element.size == 1) { "A command has one key: $element" }
                val (name, value) = element.entries.first()
                if (name == "$") QJsonSubexpression(value.toString().toInt())
                else QJsonFunction(name, if (value is JsonArray) value.map { from(it) } else listOf(from(value)))
            }
            is JsonPrimitive -> when {
                element.isString -> QJsonPrimitive.QString(element.content)
                element.booleanOrNull != null -> QJsonPrimitive.QBoolean(element.content.toBoolean())
                element.content.any { it == '.' || it == 'e' || it == 'E' } -> QJsonPrimitive.QDouble(element.content.toDouble())
                else -> QJsonPrimitive.QLong(element.content.toLong())
            }
        }
    }
}

object QJsonSerializer : KSerializer<QJson> {
    override val descriptor = JsonElement.serializer().descriptor

    override fun deserialize(decoder: Decoder): QJson = QJson.from((decoder as JsonDecoder).decodeJsonElement())

    override fun serialize(encoder: Encoder, value: QJson) = (encoder as JsonEncoder).encodeJsonElement(toJson(value))

    private fun toJson(q: QJson): JsonElement = when (q) {
        is QJson.QJsonPrimitive.QString -> JsonPrimitive(q.value)
        is QJson.QJsonPrimitive.QBoolean -> JsonPrimitive(q.value)
        is QJson.QJsonPrimitive -> JsonPrimitive(q.literal as Number?)
        is QJson.QJsonArray -> JsonArray(q.items.map { toJson(it) })
        is QJson.QJsonFunction -> JsonObject(mapOf(q.name to JsonArray(q.args.map { toJson(it) })))
        is QJson.QJsonSubexpression -> JsonObject(mapOf("$" to JsonPrimitive(q.index)))
    }
}
