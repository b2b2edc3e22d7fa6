/*
 * Serializable boolean query result, written under the engine's QueryResult serial name.
 */
package app.query.state

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.welredor.queryengine.queries.QueryResult")
data class QueryResult(
    val result: Boolean
)
