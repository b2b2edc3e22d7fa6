package app.ondemand;

import app.util.AppLog;
import com.google.android.exoplayer2.ExoPlayer;
import com.renvolia.framework.player.OnDemandPlayer;

public final class OnDemandErrorListener {
    public final OnDemandPlayer binder;

    public OnDemandErrorListener(final OnDemandPlayer binder) {
        this.binder = binder;
    }

    public boolean onError(final ExoPlayer player, final int what, final int extra) {
        if (player == binder.exoPlayer) {
            AppLog.w("onError [" + what + "] with extra [" + extra + "]");
            // Drops the prepared source and releases the current one before retrying with
            // startPlayback. Returning false leaves the error unhandled.
            binder.preparedSource = null;
            binder.releasePlayer();
            binder.startPlayback();
        }

        return false;
    }
}
