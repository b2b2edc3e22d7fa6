/*
 * A generic XYZ space whose conversions in both directions only clamp the three components to [-2,
 * 2]. They write into the passed array and return that same array.
 */
package color

class XyzSpace : ColorSpace(
    "Generic XYZ",
    Model.XYZ,
    14
) {
    override fun toXyz(v: FloatArray): FloatArray {
        v[0] = clamp(v[0])
        v[1] = clamp(v[1])
        v[2] = clamp(v[2])
        return v
    }

    override fun fromXyz(v: FloatArray): FloatArray {
        v[0] = clamp(v[0])
        v[1] = clamp(v[1])
        v[2] = clamp(v[2])
        return v
    }

    companion object {
        fun clamp(v: Float): Float {
            // Caps at 2 first, then raises to -2. So 3.5 gives 2 and -5 gives -2, while NaN passes
            // the cap and ends as -2.
            return (-2F).coerceAtLeast(v.coerceAtMost(2.0f))
        }
    }
}
