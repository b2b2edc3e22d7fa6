// Stand-ins for the audience SDK's event input: an event's properties as the
// app hands them over, and the triggers that map an item through a function.
package com.welredor.android

data class EventProperties(val name: String, val properties: Map<String, Any?> = emptyMap())

object TriggersProviderImpl {
    @JvmStatic
    fun a(item: Any?, function: (Any?) -> Any?): Any? = function(item)
}
