// Stand-in for the audience SDK's data accessor: how the engine reads the
// values of event properties; NativeStateSyncEngine.ValueAccessor implements it.
package accessor

import com.welredor.android.rhinoengine.MapAccessor
import event.PropertyAccessor
import events.NumberConverter

interface DataAccessor<P> : PropertyAccessor<P>, NumberConverter<P> {
    fun asBoolean(p: P): Boolean?

    fun arrayElement(index: Int, p: P): Any?

    fun arrayLength(p: P): Int?

    fun valueAtPath(p: P, path: List<String>): Any?

    fun asLong(p: P): Long?

    fun asObject(p: P?): MapAccessor?

    override fun convert(p: P): Number? = asDouble(p)
}
