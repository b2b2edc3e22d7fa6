// Stand-in for the image-loading contracts that R8 merged into app.query.state.ValueHolder: a bitmap
// callback, and the loader it hands a bitmap to with a status.
package imaging

import android.graphics.Bitmap

interface BitmapConsumer {
    fun accept(bitmap: Bitmap)
}

interface ImageLoader {
    fun deliver(status: Int, bitmap: Bitmap)
}
