/*
 * Carries optional session, view, segment and lookalike-model data, with each field defaulting to
 * null so any subset can be given.
 */
package app.query.state

data class PartialEnvironment(
    val sessionId: String? = null,
    val viewId: String? = null,
    val segments: Map<String, Map<String, Boolean>>? = null,
    val lookalikeModels: Map<String, Map<String, Map<String, Double>>>? = null
) {
}
