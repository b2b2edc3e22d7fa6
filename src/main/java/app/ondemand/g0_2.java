package app.ondemand;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.util.Util;
import com.renvolia.framework.player.StreamingPlayerBinder;

import device.DeviceInfo;

/**
 * Play worker: builds the media source for the binder's current URL (HLS or a progressive
 * stream) and posts it to the player. Metadata left from the last connection is dropped. A worker
 * interrupted by stop() posts nothing.
 */
public final class g0_2 implements Runnable {
    public final StreamingPlayerBinder binder;

    public g0_2(final StreamingPlayerBinder binder) {
        this.binder = binder;
    }

    @Override
    public void run() {
        final String url = binder.url;
        if (url == null || binder.appContext == null) {
            return;
        }
        binder.metadataQueue.clear();
        final HttpDataSourceFactory dataSourceFactory = new HttpDataSourceFactory(binder.httpClientFactory,
                Util.getUserAgent(binder.appContext, "Listen"), null);
        final MediaItem mediaItem = MediaItem.fromUri(url);
        final BaseMediaSource source = DeviceInfo.isHlsStream(null, url)
                ? new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
                : new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        if (!Thread.currentThread().isInterrupted()) {
            binder.mainHandler.post(new PreparePlayerTask(binder, source));
        }
    }
}
