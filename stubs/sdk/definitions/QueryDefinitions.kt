// Stand-in for the audience SDK's script body: the queries by name, what the
// script says of itself, the dependencies (event name or "!Update..." to query names) and the shared
// subexpressions.
package definitions

import com.welredor.queryengine.interpreter.QJson
import kotlinx.serialization.Serializable

@Serializable
data class QueryDefinitions(
    val queries: Map<String, QJson>,
    val project: String? = null,
    val version: Long? = null,
    val created: String? = null,
    val events: List<String>? = null,
    val dependencies: Map<String, List<String>> = emptyMap(),
    val subexpressions: List<QJson>? = null,
)
