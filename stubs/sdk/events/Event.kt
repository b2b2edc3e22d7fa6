// Stand-in for the audience SDK's event contracts: an event as the queries
// read it, a descriptor that is an event with no properties, and the number conversion of a value.
package events

import property.PropertyObject

interface Event<out P> : PropertyObject<P> {
    val name: String
}

interface PropertyDescriptor<T> : Event<T> {
    fun fromValues(list: List<String>): Any?

    fun toValues(list: List<String>): Any?

    @Suppress("UNCHECKED_CAST")
    override fun valueAt(path: List<String>): T? = fromValues(path) as T?
}

interface NumberConverter<in P> {
    fun convert(p: P): Number?
}
