package app.query.state

import android.graphics.Bitmap
import imaging.BitmapConsumer
import imaging.ImageLoader

// Serves both as a Unit monoid and as a bitmap callback forwarding to an ImageLoader.
class ValueHolder(val value: Any) : Monoid<Any>, BitmapConsumer {
    override fun empty(): Any {
        return value
    }

    override fun combine(left: Any, right: Any): Any {
        return Unit
    }

    /**
     * value must be an ImageLoader here, or the cast throws ClassCastException.
     */
    override fun accept(bitmap: Bitmap) {
        (value as ImageLoader).deliver(3, bitmap)
    }
}
