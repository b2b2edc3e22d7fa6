/*
 * A query result that is either a Boolean or a Number, each convertible to the other.
 */
package app.query.state

sealed interface QueryResult2 {

    fun asNumber(): Number
    fun asBoolean(): Boolean

    data class BooleanResult(val value: Boolean) : QueryResult2 {
        override fun asNumber(): Number {
            // true maps to 1 and false to 0.
            return if (value) 1 else 0
        }

        override fun asBoolean(): Boolean {
            return value
        }
    }

    data class NumberResult(val value: Number) : QueryResult2 {
        override fun asNumber(): Number {
            return value
        }

        override fun asBoolean(): Boolean {
            // Any nonzero value is true, so 0.5 gives true, while -0.0 equals 0.0 and gives false.
            return value.toDouble() != 0.0
        }
    }
}
