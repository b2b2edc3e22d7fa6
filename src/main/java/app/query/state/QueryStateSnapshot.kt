/*
 * Holds query states by id and encodes them as one JSON object with the default Json instance.
 */
package app.query.state

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class QueryStateSnapshot(
    val states: Map<String, QueryState2>
) {
    fun toJson(): String {
        return Json.encodeToString(states)
    }
}
