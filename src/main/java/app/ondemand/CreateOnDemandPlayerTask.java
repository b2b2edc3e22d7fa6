/*
 * Creates the ExoPlayer in the shared player object and attaches its playerListener, with the
 * player itself as analytics listener. The other on-demand tasks check exoPlayer for null, so they
 * do nothing until this has run. ReleaseOnDemandPlayerTask later detaches playerListener again.
 */
package app.ondemand;

import com.google.android.exoplayer2.ExoPlayer;
import com.renvolia.framework.player.OnDemandPlayer;
import com.renvolia.framework.player.OnDemandService;

/**
 * Builds the on-demand player on the main looper and gives it the binder's listeners.
 */
public final class CreateOnDemandPlayerTask implements Runnable {
    public final OnDemandPlayer player;
    public final OnDemandService service;

    public CreateOnDemandPlayerTask(final OnDemandPlayer player, final OnDemandService service) {
        this.player = player;
        this.service = service;
    }

    @Override
    public void run() {
        player.exoPlayer = new ExoPlayer.Builder(service).build();
        player.exoPlayer.addListener(player.playerListener);
        player.exoPlayer.addAnalyticsListener(player);
    }
}
