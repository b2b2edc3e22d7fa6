/*
 * A property descriptor whose two conversions ignore the given list and return null.
 */
package app.query.state

import events.PropertyDescriptor

class EmptyDescriptor : PropertyDescriptor<Any> {
    override fun fromValues(list: List<String>): Any? {
        return null
    }

    override fun toValues(list: List<String>): Any? {
        return null
    }

    override val name = ""
}
