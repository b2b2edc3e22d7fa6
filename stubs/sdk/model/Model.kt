// Stand-in for the audience SDK's query model types: a group cutoff read
// from JSON, a tuple element, and the subject a predicate tests.
package model

import com.welredor.queryengine.state.PrimitiveOperation
import com.welredor.queryengine.state.Source

class Cutoff(val value: Any?, val ops: List<PrimitiveOperation>, val group: String, val source: Source)

class TupleElement(val value: Any?)

typealias Subject<K> = property.PropertyObject<K>
