/*
 * Keeps feature gates in a concurrent two-level map keyed by strings.
 */
package feature.gates

import java.util.concurrent.ConcurrentHashMap

class FeatureGateRegistry {
    val gates: ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>> = ConcurrentHashMap()
}
