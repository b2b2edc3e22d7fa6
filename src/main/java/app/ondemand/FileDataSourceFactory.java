/*
 * Hands out the one FileDataSource given at construction on every createDataSource call, so all
 * callers share that instance.
 */
package app.ondemand;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;

public final class FileDataSourceFactory implements DataSource.Factory {
    public final FileDataSource source;

    public FileDataSourceFactory(final FileDataSource source) {
        this.source = source;
    }

    @Override
    public DataSource createDataSource() {
        return source;
    }
}
