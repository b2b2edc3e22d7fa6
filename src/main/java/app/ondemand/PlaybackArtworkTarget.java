package app.ondemand;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.renvolia.framework.player.OnDemandServiceBinder;

/**
 * The resource passed to h must be a Bitmap. It becomes the binder's artwork, and the notifier is
 * refreshed when present. d does nothing.
 */
public final class PlaybackArtworkTarget extends x7.c_2 {
    public final OnDemandServiceBinder binder;

    public PlaybackArtworkTarget(final OnDemandServiceBinder binder) {
        this.binder = binder;
    }

    @Override
    public void h(final Object resource, final y7.d_2 transition) {
        final Bitmap bitmap = (Bitmap) resource;
        binder.artwork = bitmap;

        if (binder.notifier != null) {
            binder.notifier.update(binder.channelName, binder.artwork, binder.subtitle, binder.showControls,
                    binder.isReady(), binder.userPaused);
        }
    }

    @Override
    public void d(final Drawable placeholder) {
    }
}
