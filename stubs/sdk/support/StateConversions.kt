// Stand-in for the audience SDK's state conversions.
package support

import com.welredor.queryengine.state.CRDTState

object StateConversions {
    /** The named children of a state, as combineStates writes them. */
    fun toMap(state: CRDTState): Map<String, Any?>? = state.asUnboundedGroup()?.value
}
