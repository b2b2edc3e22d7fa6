package app.ondemand;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvolia.framework.player.OnDemandServiceBinder;

/**
 * The resource is a Bitmap. It becomes the binder's artwork, and the notifier's when present, for
 * the notifications it shows next. onLoadCleared does nothing.
 */
public final class PlaybackArtworkTarget extends CustomTarget<Bitmap> {
    public final OnDemandServiceBinder binder;

    public PlaybackArtworkTarget(final OnDemandServiceBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onResourceReady(final Bitmap resource, final Transition<? super Bitmap> transition) {
        binder.artwork = resource;

        if (binder.notificationHelper != null) {
            binder.notificationHelper.artwork = binder.artwork;
        }
    }

    @Override
    public void onLoadCleared(final Drawable placeholder) {
    }
}
