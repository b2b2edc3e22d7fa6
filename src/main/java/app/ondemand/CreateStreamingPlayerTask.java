/*
 * Builds the ExoPlayer from the supplied renderers factory, track selector and bandwidth meter and
 * stores it in binder.exoPlayer. The stop, volume, update and release tasks find it there and do
 * nothing while it is null. The binder is registered as analytics listener so it gets the player's
 * events.
 */
package app.ondemand;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.renvolia.framework.player.StreamingPlayerBinder;
import com.renvolia.framework.player.StreamingService;

/**
 * Builds the live-stream player on the main looper from the parts the binder set up.
 */
public final class CreateStreamingPlayerTask implements Runnable {
    public final StreamingPlayerBinder binder;
    public final StreamingService service;
    /**
     * These parts are captured at construction and read only when run executes.
     */
    public final DefaultRenderersFactory renderersFactory;
    public final DefaultTrackSelector trackSelector;
    public final DefaultBandwidthMeter bandwidthMeter;

    public CreateStreamingPlayerTask(final StreamingPlayerBinder binder, final StreamingService service, final DefaultRenderersFactory renderersFactory,
                final DefaultTrackSelector trackSelector, final DefaultBandwidthMeter bandwidthMeter) {
        this.binder = binder;
        this.service = service;
        this.renderersFactory = renderersFactory;
        this.trackSelector = trackSelector;
        this.bandwidthMeter = bandwidthMeter;
    }

    @Override
    public void run() {
        // A fresh builder is made on each run, since an ExoPlayer.Builder can build only once. The
        // three parts are used exactly as passed.
        binder.exoPlayer = new ExoPlayer.Builder(service, renderersFactory)
                .setTrackSelector(trackSelector)
                .setBandwidthMeter(bandwidthMeter)
                .build();
        binder.exoPlayer.addAnalyticsListener(binder);
    }
}
