/*
 * Wraps a Glide RequestOptions. defaults gives a fresh, empty set, which ImageLoader.placeholder
 * applies to a request.
 */
package imageoptions;

import com.bumptech.glide.request.RequestOptions;

/** Request options of the app's image loads. */
public final class ImageOptions {
    public final RequestOptions options;

    private ImageOptions(RequestOptions options) {
        this.options = options;
    }

    public static ImageOptions defaults() {
        return new ImageOptions(new RequestOptions());
    }
}
