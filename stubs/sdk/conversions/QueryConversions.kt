// Stand-in for the audience SDK's result conversions.
package conversions

import app.query.state.QueryResult2
import com.welredor.queryengine.state.CRDTState
import crdt.NumberValue
import crdt.StatePayload

object QueryConversions {
    /** The number in the first slot of a state's list. */
    fun toStateValue(state: CRDTState): NumberValue? =
        (state.content.value()?.payload as? StatePayload.ListPayload)?.items?.firstOrNull()?.value()

    /** A Boolean or a number as a result; anything else is an error. */
    fun toQueryResult(value: Any?): QueryResult2 = when (value) {
        is Boolean -> QueryResult2.BooleanResult(value)
        is Number -> QueryResult2.NumberResult(value)
        is QueryResult2 -> value
        else -> throw IllegalArgumentException("Not a result: $value")
    }
}
