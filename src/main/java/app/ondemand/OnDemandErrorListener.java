package app.ondemand;

import android.media.MediaPlayer;

import com.renvolia.framework.player.OnDemandServiceBinder;

public final class OnDemandErrorListener implements MediaPlayer.OnErrorListener {
    public final OnDemandServiceBinder binder;

    public OnDemandErrorListener(final OnDemandServiceBinder binder) {
        this.binder = binder;
    }

    @Override
    public boolean onError(final MediaPlayer player, final int what, final int extra) {
        if (player == binder.mediaPlayer) {
            com.google.android.gms.internal.ads.r0_2.g("onError [" + what + "] with extra [" + extra + "]");
            // Drops the prepared player and releases the current one before retrying with
            // playCurrent. Returning false leaves the error unhandled.
            binder.preparedPlayer = null;
            binder.releaseMediaPlayer();
            binder.playCurrent();
        }

        return false;
    }
}
