// Stand-in for a class of the audience SDK that R8 placed under this package (not Compose code): the
// Room converters between a stored time in milliseconds and a Date.
package androidx.compose.ui.platform

import java.util.Date

object q_2 {
    @JvmStatic
    fun o(value: Long?): Date? = value?.let { Date(it) }

    @JvmStatic
    fun k(date: Date): Long? = date.time
}
