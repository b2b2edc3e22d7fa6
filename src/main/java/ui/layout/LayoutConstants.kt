/*
 * Holds a zero default flag; its init block reads RenderConstants.baseFlags.
 */
package ui.layout

object LayoutConstants {
    const val defaultFlags: Int = 0

    init {
        RenderConstants.baseFlags
    }
}
