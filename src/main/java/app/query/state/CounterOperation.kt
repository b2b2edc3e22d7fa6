/*
 * Turns a matching event into a one-slot CRDT state holding a number under a max operation, and
 * reads that number back as a Double. An event counts only if its name key equals key and
 * predicate returns true; otherwise toCrdtState yields null.
 */
package app.query.state

import com.welredor.queryengine.queries.Queries
import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.ListSlot
import com.welredor.queryengine.state.PrimitiveOperation
import conversions.QueryConversions
import crdt.NumberValue
import crdt.StatePayload
import events.Event

class CounterOperation(
    val queries: Queries<Any>,
    val key: String,
    val predicate: Function1<Event<Any>, Any>,
    val path: List<String>
) : CrdtReader<Number, Any> {
    override fun read(
        state: CRDTState?,
        context: QueryContext
    ): Number {
        val stateValue = state?.let { QueryConversions.toStateValue(it) }
        val number = stateValue?.number
        // A missing state or number reads as negative infinity, which never exceeds any real
        // number under max.
        val double = number?.toDouble() ?: Double.NEGATIVE_INFINITY
        return double
    }

    override fun toCrdtState(input: Event<Any>, context: QueryContext): CRDTState? {
        val typeKey = queries.toKey(input.valueAt(queries.nameProps))

        if (typeKey != key) {
            return null
        }
        // The predicate must return a Boolean; any other value makes this cast throw.
        val predicateResult = predicate.invoke(input) as Boolean
        if (!predicateResult) {
            return null
        }
        val value = input.valueAt(this.path)
        val mappedValue = value?.let { queries.mapper.asDouble(it) }
        val double = mappedValue?.toDouble()

        // If the value at path or its mapped number is null, no state is produced.
        return double?.let {
            CRDTState(
                listOf(PrimitiveOperation.MaxOperation(1)),
                StatePayload.ListPayload(listOf(ListSlot.Filled(NumberValue.DoubleValue(it))))
            )
        }
    }
}
