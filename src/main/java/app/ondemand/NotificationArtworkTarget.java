package app.ondemand;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.OnDemandServiceBinder;

public final class NotificationArtworkTarget extends CustomTarget<Bitmap> {
    public final OnDemandServiceBinder binder;

    public NotificationArtworkTarget(final OnDemandServiceBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onResourceReady(final Bitmap resource, final Transition<? super Bitmap> transition) {
        binder.artwork = resource;
        // playlistIndex must be a valid index into playlist when the resource arrives. The
        // notification uses that item's title and description with the new bitmap.
        final OnDemandItem onDemandItem = binder.playlist.get(binder.playlistIndex);
        binder.showNotification(onDemandItem.title, onDemandItem.description, binder.artwork);
    }

    @Override
    public void onLoadCleared(final Drawable placeholder) {
    }
}
