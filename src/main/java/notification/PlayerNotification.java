/*
 * Builds and posts a media-style notification on a low-importance channel and ties it to the
 * shared session's token, so system media controls follow that session. The shown flag records
 * whether this instance has posted a notification and not yet cancelled it, and update checks that
 * flag. icon and artwork are read on every show, so subclasses set them before calling it.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bauermedia.downtownradio.R;

import mediasession.MediaSessionHolder;

/**
 * The player's notification: station or episode title, text and status, shown on the app's media
 * session. update only changes a notification that is showing.
 */
public class PlayerNotification {
    public static final String CHANNEL_ID = "player";

    public final Context context;
    public final NotificationManager manager;
    public int icon = R.drawable.player_notification_icon;
    public Bitmap artwork;
    public boolean shown = false;

    public PlayerNotification(final Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26 on. Re-creating an existing channel does not fail, so every
        // instance can do it.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void show(final int id, final int flags, final String status, final String title, final String text, final boolean ready, final boolean paused) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setLargeIcon(artwork)
                .setContentTitle(title)
                .setContentText(text)
                .setSubText(status)
                .setOngoing(ready && !paused)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(MediaSessionHolder.getInstance(context).session.getSessionToken()));
        final Notification notification = builder.build();
        // The caller's flags are ORed into the ones the builder set and never replace them.
        notification.flags |= flags;
        manager.notify(id, notification);
        shown = true;
    }

    public void update(final int id, final int flags, final String status, final String title, final String text, final boolean ready, final boolean paused) {
        // A notification that was cancelled or never shown is not re-posted by update.
        if (shown) {
            show(id, flags, status, title, text, ready, paused);
        }
    }

    public void cancel(final int id) {
        manager.cancel(id);
        shown = false;
    }
}
