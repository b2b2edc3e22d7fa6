/*
 * Turns matching events into a list state that holds a non-negative amount in the first slot or a
 * negated negative amount in the second slot, and reads such a state back as first minus second.
 * toCrdtState filters by key and predicate before it pulls a number from path. read accepts one or
 * two slots and counts a slot with no value as zero.
 */
package app.query.state

import com.welredor.queryengine.queries.Queries
import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.PrimitiveOperation
import com.welredor.queryengine.state.ListSlot
import crdt.NumberValue
import crdt.StatePayload
import events.Event

class CountDifferenceQuery(
    val queries: Queries<Any>,
    val key: String,
    val predicate: (Event<*>) -> Boolean,
    val path: List<String>,
) : CrdtReader<Number, Any> {
    override fun read(state: CRDTState?, q: QueryContext): Double {
        if(state == null) return 0.0
        val value = state.content.value()?.payload
        val values = (value as? StatePayload.ListPayload)?.items
        // A list of any size other than 1 or 2, or a payload that is not a list, gives 0.0; for
        // example, slots [Empty, 4.0] read as 0 - 4 = -4.
        return when(values?.size) {
            2 -> {
                val (a,b) = values!!
                (a.value() ?: NumberValue.DoubleValue(0.0)) to (b.value() ?: NumberValue.DoubleValue(0.0))
            }
            // A single slot, as written for non-negative amounts, reads as that value minus zero.
            1 -> (values!![0].value() ?: NumberValue.DoubleValue(0.0)) to NumberValue.DoubleValue(0.0)
            else -> null
        }?.let {
            val (a,b) = it
            return (a.number.toDouble() - b.number.toDouble())
        } ?: 0.0
    }

    override fun toCrdtState(table: Event<Any>, q: QueryContext): CRDTState? {
        val properties =  queries.toKey(table.valueAt(queries.nameProps))
        // Only events whose name properties map to key and that pass predicate produce state; a
        // missing or non-numeric value at path also returns null.
        if(properties == key && predicate(table))
            return table.valueAt(path)?.let {
                queries.mapper.asDouble(it)?.toDouble()
            }?.let {
                val a = it
                // A negative amount is stored as the second element of the pair
                if(it < 0) {
                    // For example, -5.0 is stored as [Empty, 5.0] and read back as 0 - 5 = -5,
                    // while 3.0 is stored as [3.0] and reads as 3 - 0.
                    CRDTState(listOf(PrimitiveOperation.AddOperation(2)), StatePayload.ListPayload(listOf(ListSlot.Empty,
                        ListSlot.Filled(NumberValue.DoubleValue(-a)))))
                } else {
                    CRDTState(listOf(PrimitiveOperation.AddOperation(2)), StatePayload.ListPayload(listOf(
                        ListSlot.Filled(NumberValue.DoubleValue(a)))))
                }
            }

        return null
    }
}
