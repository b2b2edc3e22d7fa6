/*
 * Holds the base render flags, a value with no bits set.
 */
package ui.layout

object RenderConstants {
    const val baseFlags: Int = 0
}
