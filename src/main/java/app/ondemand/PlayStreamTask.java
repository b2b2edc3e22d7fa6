/*
 * Needs both binder.url and binder.appContext and otherwise returns without touching the binder.
 * Each run replaces binder.sourceFactory with a new HTTP factory built from the binder's client, a
 * user agent derived from the app context and no cache control. It then hands the URL to
 * PlayUrlTask on the same thread.
 */
package app.ondemand;

import com.google.android.exoplayer2.util.Util;
import com.renvolia.framework.player.StreamingPlayerBinder;

/**
 * Play worker: gives the binder a data source factory for its current URL and plays it through
 * PlayUrlTask. Metadata left from the last connection is dropped.
 */
public final class PlayStreamTask implements Runnable {
    public final StreamingPlayerBinder binder;

    public PlayStreamTask(final StreamingPlayerBinder binder) {
        this.binder = binder;
    }

    @Override
    public void run() {
        final String url = binder.url;
        if (url == null || binder.appContext == null) {
            return;
        }
        binder.metadataQueue.clear();
        binder.sourceFactory = new HttpDataSourceFactory(binder.httpClientFactory,
                Util.getUserAgent(binder.appContext, "Listen"), null);
        new PlayUrlTask(binder, true, url).run();
    }
}
