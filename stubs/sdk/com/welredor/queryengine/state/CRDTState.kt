// Stand-in for the audience SDK's CRDT core: the state tree that each query
// keeps, its JSON form, and MungerImpl, which merges states (events, external state) and gives deltas.
package com.welredor.queryengine.state

import crdt.CRDTStateSerializer
import crdt.CrdtValue
import crdt.GroupValue
import crdt.NumberValue
import crdt.StatePayload
import crdt.WindowKey
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import model.Cutoff
import util.Cutoffs

/** A query's state: empty, a group of child states, or primitive slots (see PrimitiveOperation). */
@Serializable(with = CRDTStateSerializer::class)
data class CRDTState(private val value: CrdtValue?) {
    constructor(children: Map<String, CRDTState>) : this(CrdtValue(null, GroupValue.Direct(CRDTGroup.Unbounded(children))))

    constructor(ops: List<PrimitiveOperation>, payload: StatePayload) : this(CrdtValue(null, null, ops, payload))

    val content = Content(value)

    class Content(private val value: CrdtValue?) {
        fun value(): CrdtValue? = value
    }

    fun set(clocks: Long?): CRDTState = if (value == null) this else CRDTState(value.copy(clocks = clocks))

    @Suppress("UNCHECKED_CAST")
    fun asUnboundedGroup(): CRDTGroup.Unbounded<String>? = value?.group?.value as? CRDTGroup.Unbounded<String>

    /** Null when nothing is left: no value, an empty group or no number in any slot. */
    fun clean(): CRDTState? {
        val v = value ?: return null
        val group = v.group
        if (group != null) {
            val cleaned = group.value.clean()
            return if (cleaned.isEmpty()) null else CRDTState(v.copy(group = GroupValue.Computed(cleaned)))
        }
        val items = (v.payload as? StatePayload.ListPayload)?.items ?: return null
        return if (items.all { it.value() == null }) null else this
    }

    companion object {
        val empty = CRDTState(null as CrdtValue?)
    }
}

/** A slot of a list payload: no number yet, or one. */
sealed class ListSlot {
    abstract fun value(): NumberValue?

    object Empty : ListSlot() {
        override fun value(): NumberValue? = null
    }

    data class Filled(val number: NumberValue) : ListSlot() {
        override fun value(): NumberValue = number
    }
}

/** A parse result. */
sealed class Interpreter<out T> {
    data class Success<T>(val value: T) : Interpreter<T>()
    data class Error(val message: String) : Interpreter<Nothing>()
    object None : Interpreter<Nothing>()
}

enum class Source { Other, Text }

fun buildCutoff(value: Any?, primitiveCommands: List<PrimitiveOperation>, groupCmdString: String, obj: JsonObject, source: Source): Cutoff =
    Cutoff(value, primitiveCommands, groupCmdString, source)

fun CRDTState.toSerializable(): CRDTState = clean() ?: CRDTState.empty

fun CRDTState.toJsonElement(): JsonElement {
    val v = content.value() ?: return JsonObject(emptyMap())
    return buildJsonObject {
        v.clocks?.let { put("c", it) }
        if (v.ops.isNotEmpty()) put("ops", JsonArray(v.ops.map { JsonArray(listOf(JsonPrimitive(it.op.name), JsonPrimitive(it.count))) }))
        (v.payload as? StatePayload.ListPayload)?.let { p -> put("items", JsonArray(p.items.map { JsonPrimitive(it.value()?.number) })) }
        v.group?.let { g ->
            val group = g.value
            put("g", buildJsonObject {
                put("computed", g is GroupValue.Computed)
                when (group) {
                    is CRDTGroup.CountLimit<*> -> { put("t", "count"); put("n", group.n); put("limit", keyJson(group.limit)) }
                    is CRDTGroup.UniqueLimit<*> -> { put("t", "unique"); put("n", group.n); put("limit", keyJson(group.limit)) }
                    is CRDTGroup.Windowed<*> -> { put("t", "window"); put("limit", keyJson(group.key)) }
                    is CRDTGroup.Unbounded<*> -> put("t", "unbounded")
                }
                put("e", JsonObject(groupEntries(group).entries.associate { (k, s) -> keyString(k) to s.toJsonElement() }))
            })
        }
    }
}

val JsonElement.toCrdtState: CRDTState
    get() {
        val o = this as? JsonObject ?: return CRDTState.empty
        if (o.isEmpty()) return CRDTState.empty
        val clocks = o["c"]?.jsonPrimitive?.content?.toDouble()?.toLong()
        val ops = o["ops"]?.jsonArray?.map { op ->
            val count = op.jsonArray[1].jsonPrimitive.content.toDouble().toInt()
            when (op.jsonArray[0].jsonPrimitive.content) {
                "MUL" -> PrimitiveOperation.MulOperation(count)
                "MAX" -> PrimitiveOperation.MaxOperation(count)
                "MIN" -> PrimitiveOperation.MinOperation(count)
                else -> PrimitiveOperation.AddOperation(count)
            }
        } ?: emptyList()
        val payload = o["items"]?.jsonArray?.map { item ->
            item.jsonPrimitive.content.toDoubleOrNull()?.let { ListSlot.Filled(NumberValue.DoubleValue(it)) } ?: ListSlot.Empty
        }?.let { StatePayload.ListPayload(it) }
        val group = (o["g"] as? JsonObject)?.let { g ->
            val type = g["t"]?.jsonPrimitive?.content
            val entries = (g["e"] as? JsonObject) ?: JsonObject(emptyMap())
            val n = g["n"]?.jsonPrimitive?.content?.toDouble()?.toInt() ?: 0
            val limit = g["limit"]?.jsonPrimitive?.content?.toDoubleOrNull()?.let { WindowKey.Start(it) }
            val windowed = entries.entries.associate { (k, s) -> WindowKey.Start(k.toDouble()) as WindowKey to s.toCrdtState }
            val value: CRDTGroup<*> = when (type) {
                "count" -> CRDTGroup.CountLimit(n, limit, windowed)
                "unique" -> CRDTGroup.UniqueLimit(n, limit, windowed)
                "window" -> CRDTGroup.Windowed(limit, windowed)
                else -> CRDTGroup.Unbounded(entries.mapValues { it.value.toCrdtState })
            }
            if (g["computed"]?.jsonPrimitive?.content == "true") GroupValue.Computed(value) else GroupValue.Direct(value)
        }
        return CRDTState(CrdtValue(clocks, group, ops, payload))
    }

private fun keyJson(key: Any?): JsonElement = (key as? WindowKey)?.let { JsonPrimitive(it.start) } ?: JsonNull

private fun keyString(key: Any?): String = (key as? WindowKey)?.start?.toString() ?: key.toString()

internal fun groupEntries(group: CRDTGroup<*>): Map<*, CRDTState> = when (group) {
    is CRDTGroup.CountLimit<*> -> group.group
    is CRDTGroup.UniqueLimit<*> -> group.group
    is CRDTGroup.Windowed<*> -> group.group
    is CRDTGroup.Unbounded<*> -> group.value
}

/**
 * fastMerge adds an update to a state (counters add up), join takes in a state that may already hold
 * ours (counters take the larger), delta gives what a state holds beyond an earlier one. Groups merge
 * child by child and are trimmed; the result reads as computed.
 */
object MungerImpl {
    private enum class Mode { MERGE, JOIN }

    fun fastMerge(a: CRDTState, b: CRDTState): CRDTState = merge(a, b, Mode.MERGE)

    fun join(a: CRDTState, b: CRDTState): CRDTState = merge(a, b, Mode.JOIN)

    fun delta(current: CRDTState, previous: CRDTState): CRDTState {
        val c = current.content.value() ?: return CRDTState.empty
        val p = previous.content.value() ?: return current
        if (c.group != null && p.group != null) {
            val prev = groupEntries(p.group.value)
            val changed = groupEntries(c.group.value).mapNotNull { (k, s) ->
                val d = prev[k]?.let { delta(s, it) } ?: s
                if (d == CRDTState.empty) null else k to d
            }.toMap()
            if (changed.isEmpty() && c.group.value == p.group.value.withEntries(groupEntries(c.group.value))) return CRDTState.empty
            return CRDTState(CrdtValue(c.clocks, GroupValue.Computed(c.group.value.withEntries(changed)), c.ops, c.payload))
        }
        val ops = slotOps(c.ops)
        val cur = items(c)
        val old = items(p)
        val d = cur.indices.map { i ->
            val x = cur[i] ?: return@map null
            val y = old.getOrNull(i)
            when (ops.getOrElse(i) { PrimitiveOperation.Op.ADD }) {
                PrimitiveOperation.Op.ADD -> (x - (y ?: 0.0)).takeIf { it != 0.0 }
                PrimitiveOperation.Op.MUL -> if (y == null || y == 0.0) x else (x / y).takeIf { x != y }
                PrimitiveOperation.Op.MAX -> x.takeIf { y == null || x > y }
                PrimitiveOperation.Op.MIN -> x.takeIf { y == null || x < y }
            }
        }
        if (d.all { it == null }) return CRDTState.empty
        return CRDTState(CrdtValue(c.clocks, null, c.ops, payload(d)))
    }

    private fun merge(a: CRDTState, b: CRDTState, mode: Mode): CRDTState {
        val x = a.content.value() ?: return normalize(b)
        val y = b.content.value() ?: return normalize(a)
        val clocks = listOfNotNull(x.clocks, y.clocks).maxOrNull()
        if (x.group != null || y.group != null) {
            val group = when {
                x.group == null -> normalizeGroup(y.group!!.value)
                y.group == null -> normalizeGroup(x.group.value)
                else -> mergeGroups(x.group.value, y.group.value, mode)
            }
            return CRDTState(CrdtValue(clocks, GroupValue.Computed(group)))
        }
        val ops = slotOps(x.ops.ifEmpty { y.ops })
        val left = items(x)
        val right = items(y)
        val merged = (0 until maxOf(left.size, right.size)).map { i ->
            val l = left.getOrNull(i)
            val r = right.getOrNull(i)
            if (l == null || r == null) l ?: r else when (ops.getOrElse(i) { PrimitiveOperation.Op.ADD }) {
                PrimitiveOperation.Op.ADD -> if (mode == Mode.MERGE) l + r else maxOf(l, r)
                PrimitiveOperation.Op.MUL -> if (mode == Mode.MERGE) l * r else maxOf(l, r)
                PrimitiveOperation.Op.MAX -> maxOf(l, r)
                PrimitiveOperation.Op.MIN -> minOf(l, r)
            }
        }
        return CRDTState(CrdtValue(clocks, null, x.ops.ifEmpty { y.ops }, payload(merged)))
    }

    @Suppress("UNCHECKED_CAST")
    private fun mergeGroups(x: CRDTGroup<*>, y: CRDTGroup<*>, mode: Mode): CRDTGroup<*> {
        val left = groupEntries(x) as Map<Any?, CRDTState>
        val right = groupEntries(y) as Map<Any?, CRDTState>
        val children = (left.keys + right.keys).associateWith { k ->
            val l = left[k]
            val r = right[k]
            if (l != null && r != null) merge(l, r, mode) else normalize(l ?: r!!)
        }
        return when {
            x is CRDTGroup.CountLimit<*> && y is CRDTGroup.CountLimit<*> ->
                CRDTGroup.CountLimit(maxOf(x.n, y.n), Cutoffs.combine(x.limit as WindowKey?, y.limit as WindowKey?), children as Map<WindowKey, CRDTState>).trim()
            x is CRDTGroup.UniqueLimit<*> && y is CRDTGroup.UniqueLimit<*> ->
                CRDTGroup.UniqueLimit(maxOf(x.n, y.n), Cutoffs.combine(x.limit as WindowKey?, y.limit as WindowKey?), children as Map<WindowKey, CRDTState>).trim()
            x is CRDTGroup.Windowed<*> && y is CRDTGroup.Windowed<*> ->
                CRDTGroup.Windowed(Cutoffs.combine(x.key as WindowKey?, y.key as WindowKey?), children as Map<WindowKey, CRDTState>).trim()
            x is CRDTGroup.Unbounded<*> && y is CRDTGroup.Unbounded<*> -> CRDTGroup.Unbounded(children)
            else -> throw IllegalArgumentException("Cannot merge $x with $y")
        }
    }

    private fun normalize(s: CRDTState): CRDTState {
        val v = s.content.value() ?: return s
        val g = v.group ?: return s
        return CRDTState(v.copy(group = GroupValue.Computed(normalizeGroup(g.value))))
    }

    private fun normalizeGroup(group: CRDTGroup<*>): CRDTGroup<*> =
        group.withEntries(groupEntries(group).mapValues { normalize(it.value) }).trim()

    private fun slotOps(ops: List<PrimitiveOperation>) = ops.flatMap { op -> List(op.count) { op.op } }

    private fun items(v: CrdtValue) = (v.payload as? StatePayload.ListPayload)?.items?.map { it.value()?.number?.toDouble() } ?: emptyList()

    private fun payload(values: List<Double?>) =
        StatePayload.ListPayload(values.map { n -> n?.let { ListSlot.Filled(NumberValue.DoubleValue(it)) } ?: ListSlot.Empty })
}

@Suppress("UNCHECKED_CAST")
private fun CRDTGroup<*>.withEntries(entries: Map<*, CRDTState>): CRDTGroup<*> = when (this) {
    is CRDTGroup.CountLimit<*> -> CRDTGroup.CountLimit(n, limit as WindowKey?, entries as Map<WindowKey, CRDTState>)
    is CRDTGroup.UniqueLimit<*> -> CRDTGroup.UniqueLimit(n, limit as WindowKey?, entries as Map<WindowKey, CRDTState>)
    is CRDTGroup.Windowed<*> -> CRDTGroup.Windowed(key as WindowKey?, entries as Map<WindowKey, CRDTState>)
    is CRDTGroup.Unbounded<*> -> CRDTGroup.Unbounded(entries as Map<Any?, CRDTState>)
}
