// Stand-in for the audience SDK's CRDT model: the value a CRDTState holds,
// its group and list payloads, and the kotlinx serializer of a state.
package crdt

import com.welredor.queryengine.state.CRDTGroup
import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.PrimitiveOperation
import com.welredor.queryengine.state.ListSlot
import com.welredor.queryengine.state.toCrdtState
import com.welredor.queryengine.state.toJsonElement
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder

/** A node of a state: a group of child states, or primitive slots merged by ops. Clocks go to the top. */
data class CrdtValue(
    val clocks: Long?,
    val group: GroupValue? = null,
    val ops: List<PrimitiveOperation> = emptyList(),
    val payload: StatePayload? = null,
)

/** Direct: a group as one event wrote it; Computed: merged and trimmed, as readers see it. */
sealed class GroupValue {
    abstract val value: CRDTGroup<*>

    data class Direct(override val value: CRDTGroup<*>) : GroupValue()
    data class Computed(override val value: CRDTGroup<*>) : GroupValue()
}

sealed class WindowKey : Comparable<WindowKey> {
    abstract val start: Double

    override fun compareTo(other: WindowKey): Int = start.compareTo(other.start)

    data class Start(override val start: Double) : WindowKey()
}

sealed class NumberValue {
    abstract val number: Number

    data class DoubleValue(override val number: Double) : NumberValue()
}

sealed class StatePayload {
    data class ListPayload(val items: List<ListSlot>) : StatePayload()
}

object CRDTStateSerializer : KSerializer<CRDTState> {
    override val descriptor = JsonElement.serializer().descriptor

    override fun serialize(encoder: Encoder, value: CRDTState) =
        (encoder as JsonEncoder).encodeJsonElement(value.toJsonElement())

    override fun deserialize(decoder: Decoder): CRDTState = (decoder as JsonDecoder).decodeJsonElement().toCrdtState
}
