package app.ondemand;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;

public final class OnDemandDataSourceFactory implements DataSource.Factory {
    public final Context context;
    public final ContentDataSourceFactory source;

    public OnDemandDataSourceFactory(final Context context, final ContentDataSourceFactory source) {
        this.context = context;
        this.source = source;
    }

    @Override
    public DataSource createDataSource() {
        // A new source on the same DataSpec for every call, so each loader reads on its own.
        return new ContentDataSourceFactory(context, source.dataSpec);
    }
}
