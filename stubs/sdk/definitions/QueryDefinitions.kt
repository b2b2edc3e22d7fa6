// Stand-in for the audience SDK's script body (not in the first commit): the queries by name, what the
// script says of itself, the dependencies (event name or "!Update..." to query names) and the shared
// subexpressions.
package definitions

import com.welredor.queryengine.interpreter.QJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class QueryDefinitions(
    @SerialName("queries") val a_5: Map<String, QJson>,
    @SerialName("project") val b: String? = null,
    @SerialName("version") val c: Long? = null,
    @SerialName("created") val d: String? = null,
    @SerialName("events") val e: List<String>? = null,
    @SerialName("dependencies") val f: Map<String, List<String>> = emptyMap(),
    @SerialName("subexpressions") val h: List<QJson>? = null,
)
