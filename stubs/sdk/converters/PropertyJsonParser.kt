// Stand-in for the audience SDK's Room converter of an event's properties.
package converters

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

object PropertyJsonParser {
    private val adapter = Moshi.Builder().build().adapter<Map<String, Any?>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    @JvmStatic
    fun parse(json: String?): Map<String, Any?>? = json?.let { adapter.fromJson(it) }

    @JvmStatic
    fun write(properties: Map<String, Any?>?): String? = properties?.let { adapter.toJson(it) }
}
