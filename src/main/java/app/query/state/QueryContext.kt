/*
 * Holds per-evaluation inputs for queries: flags, tags and weights keyed by table, view and
 * session ids, a segment-activation callback and a timestamp.
 */
package app.query.state

interface QueryContext {
    var flags: Map<String, Map<String, Boolean>>
    var tags: Map<String, List<String>>
    var weights: Map<String, Map<String, Map<String, Double>>>
    var viewId: String?
    var sessionId: String?
    var setSegmentActivation: (String?, String?, String?) -> Unit
    val timestamp: Long
}
