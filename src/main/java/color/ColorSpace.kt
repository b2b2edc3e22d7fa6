/*
 * Abstract colour space carrying a name, a model and an id; subclasses convert float component
 * arrays to and from XYZ.
 */
package color

/** A colour space: its name, colour model and id, and its conversions to and from CIE XYZ. */
abstract class ColorSpace(val name: String, val model: Model, val id: Int) {
    enum class Model {
        RGB,
        XYZ
    }

    abstract fun toXyz(v: FloatArray): FloatArray

    abstract fun fromXyz(v: FloatArray): FloatArray
}
