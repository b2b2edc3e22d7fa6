package app.ondemand;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.OnDemandServiceBinder;

public final class NotificationArtworkTarget extends x7.c_2 {
    public final OnDemandServiceBinder binder;

    public NotificationArtworkTarget(final OnDemandServiceBinder binder) {
        this.binder = binder;
    }

    @Override
    public void h(final Object resource, final y7.d_2 transition) {
        final Bitmap bitmap = (Bitmap) resource;
        binder.notificationArtwork = bitmap;
        // currentIndex must be a valid index into items when the resource arrives. The
        // notification uses that item's title and description with the new bitmap.
        final OnDemandItem onDemandItem = binder.items.get(binder.currentIndex);
        binder.showNotification(onDemandItem.title, onDemandItem.description, binder.notificationArtwork);
    }

    @Override
    public void d(final Drawable placeholder) {
    }
}
