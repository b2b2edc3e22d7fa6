/*
 * Declares a drawing layer that maps rectangles and positions, tests whether a position lies
 * inside it, draws itself into a DrawScope, and can be invalidated or destroyed. Scale, alpha,
 * translation, rotation, shadow, clip shape, layout direction and density are all supplied
 * together in a single updateProperties call.
 */
package ui.layout

import androidx.compose.ui.unit.LayoutDirection
import ui.geometry.MutableRect
import ui.graphics.DrawScope
import ui.graphics.Shape
import ui.unit.Density

interface LayoutLayer {
    fun mapBounds(bounds: MutableRect, inverse: Boolean)
    fun getLayerPosition(inclusive: Boolean, position: Long): Long
    fun containsPoint(position: Long): Boolean
    fun drawTo(canvas: DrawScope)
    fun destroy()
    fun invalidate()
    /**
     * Every visual property is passed in one call, so callers must supply the full current set
     * even when only one value changes.
     */
    fun updateProperties(
        scaleX: Float,
        scaleY: Float,
        alpha: Float,
        translateX: Float,
        translateY: Float,
        shadowElevation: Float,
        rotationX: Float,
        rotationY: Float,
        rotationZ: Float,
        cameraDistance: Float,
        transformOrigin: Long,
        shape: Shape,
        clipToOutline: Boolean,
        ambientShadowColor: Long,
        spotShadowColor: Long,
        layoutDirection: LayoutDirection,
        density: Density
    )
}
