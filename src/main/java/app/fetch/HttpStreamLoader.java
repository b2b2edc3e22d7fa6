/*
 * Serves as both Glide's model loader and its own factory, so build hands back this one instance
 * and every image load shares the same call factory. It claims every GlideUrl. Each load pairs the
 * URL, which is also the cache key, with a new HttpStreamFetcher, and width, height and options
 * are not used. teardown has nothing to release.
 */
package app.fetch;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;

/** Glide's loader for image URLs: each load is an HttpStreamFetcher over the app's HTTP client. */
public final class HttpStreamLoader implements ModelLoader<GlideUrl, InputStream>, ModelLoaderFactory<GlideUrl, InputStream> {
    public final Call.Factory callFactory;

    public HttpStreamLoader(final Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    @Override
    public LoadData<InputStream> buildLoadData(final GlideUrl url, final int width, final int height, final Options options) {
        return new LoadData<>(url, new HttpStreamFetcher(callFactory, url));
    }

    @Override
    public boolean handles(final GlideUrl url) {
        return true;
    }

    @Override
    public ModelLoader<GlideUrl, InputStream> build(final MultiModelLoaderFactory factory) {
        return this;
    }

    @Override
    public void teardown() {
    }
}
