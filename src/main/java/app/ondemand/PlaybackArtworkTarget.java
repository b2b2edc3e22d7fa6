package app.ondemand;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bauermedia.downtownradio.R;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.OnDemandServiceBinder;

/**
 * The resource is a Bitmap. It becomes the binder's artwork, and a notification that is showing is
 * refreshed with it. onLoadCleared does nothing.
 */
public final class PlaybackArtworkTarget extends CustomTarget<Bitmap> {
    public final OnDemandServiceBinder binder;

    public PlaybackArtworkTarget(final OnDemandServiceBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onResourceReady(final Bitmap resource, final Transition<? super Bitmap> transition) {
        final Bitmap bitmap = (Bitmap) resource;
        binder.artwork = bitmap;

        if (binder.notificationHelper != null && binder.playlist != null && binder.playlistIndex < binder.playlist.size()) {
            final OnDemandItem item = binder.playlist.get(binder.playlistIndex);
            binder.notificationHelper.artwork = binder.artwork;
            binder.notificationHelper.update(binder.notificationId, binder.notificationFlags, binder.context.getString(R.string.notification_playing).replace("#STREAM#", item.title),
                    item.title, item.description, binder.isPlaybackReady(), binder.paused);
        }
    }

    @Override
    public void onLoadCleared(final Drawable placeholder) {
    }
}
