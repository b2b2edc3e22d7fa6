/*
 * A fluent wrapper over one Glide RequestManager. Each load starts a new request with a
 * cross-fade, which placeholder then extends.
 */
package imageloading;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import android.graphics.drawable.Drawable;

import imageoptions.ImageOptions;

/** The app's image loads, over Glide: with(context).load(url).placeholder(options).into(view). */
public final class ImageLoader {
    private final RequestManager glide;
    /**
     * Null until load is called, so placeholder and into must come after load.
     */
    private RequestBuilder<Drawable> request;

    private ImageLoader(RequestManager glide) {
        this.glide = glide;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Glide.with(context));
    }

    public ImageLoader load(String url) {
        request = glide.load(url).transition(DrawableTransitionOptions.withCrossFade());
        return this;
    }

    public ImageLoader placeholder(ImageOptions options) {
        // Replaces the request with one that also carries the options' RequestOptions.
        request = request.apply(options.options);
        return this;
    }

    public void into(ImageView view) {
        request.into(view);
    }
}
