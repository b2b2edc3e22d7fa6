package app.ondemand;

import com.google.android.exoplayer2.upstream.DataSource;

public final class OnDemandDataSourceFactory implements DataSource.Factory {
    public final ContentDataSourceFactory source;

    public OnDemandDataSourceFactory(final ContentDataSourceFactory source) {
        this.source = source;
    }

    @Override
    public DataSource createDataSource() {
        // Returns the same wrapped source on every call, not a new one.
        return source;
    }
}
