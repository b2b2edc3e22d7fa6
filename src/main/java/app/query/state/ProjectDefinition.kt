/*
 * Serializable pairing of query definitions with string metadata; the metadata maps to the
 * queries_metadata field, and the class uses a fixed serial name.
 */
package app.query.state

import definitions.QueryDefinitions
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.welredor.queryengine.queries.ProjectDefinition")
data class ProjectDefinition(val queries: QueryDefinitions, @SerialName("queries_metadata") val queriesMetadata: Map<String, String>) {
}
