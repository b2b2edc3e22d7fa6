/*
 * Wraps one ContentDataSource and passes every call straight to it, so despite its name it is a
 * DataSource and not a factory. The DataSpec kept at construction serves only as a fallback for
 * getUri. open always uses the spec it is given.
 */
package app.ondemand;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

/**
 * A content:// source for one DataSpec, read through ExoPlayer's ContentDataSource.
 */
public final class ContentDataSourceFactory implements DataSource {
    public final ContentDataSource source;
    public final DataSpec dataSpec;

    public ContentDataSourceFactory(final Context context, final DataSpec dataSpec) {
        this.source = new ContentDataSource(context);
        this.dataSpec = dataSpec;
    }

    @Override
    public void addTransferListener(final TransferListener transferListener) {
        source.addTransferListener(transferListener);
    }

    @Override
    public long open(final DataSpec dataSpec) throws IOException {
        return source.open(dataSpec);
    }

    @Override
    public int read(final byte[] buffer, final int offset, final int length) throws IOException {
        return source.read(buffer, offset, length);
    }

    @Override
    public Uri getUri() {
        // When the wrapped source has no URI, as before open, the constructor's spec URI is
        // returned so callers still get a value.
        return source.getUri() != null ? source.getUri() : dataSpec.uri;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
