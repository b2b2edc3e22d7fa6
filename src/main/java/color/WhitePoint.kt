/*
 * Holds an xy chromaticity pair and converts it to XYZ with Y fixed at 1. Equality and hashing use
 * both coordinates.
 */
package color

class WhitePoint(x: Float, y: Float) {
    val chromaticityX: Float = x
    val chromaticityY: Float = y

    /**
     * Divides by y so that Y is 1. For example, x=0.25 and y=0.5 give [0.5, 1, 0.5]. A y of 0
     * gives infinite or NaN components instead of an exception.
     */
    fun toXyz(): FloatArray {
        return floatArrayOf(
            chromaticityX / chromaticityY,
            1.0f,
            (1.0f - chromaticityX - chromaticityY) / chromaticityY
        )
    }

    override fun toString(): String = "WhitePoint(x=" + this.chromaticityX + ", y=" + this.chromaticityY + ')'

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is WhitePoint) {
            return false
        }
        val point = other
        if (this.chromaticityX != point.chromaticityX) {
            return false
        }
        if (this.chromaticityY != point.chromaticityY) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Combines the raw float bit patterns. Int overflow wraps silently.
        return (this.chromaticityX.toBits() * 31) + this.chromaticityY.toBits()
    }
}
