/*
 * Posts under one fixed id with no extra flags. Its update overload always posts, whether or not
 * anything is showing.
 */
package notification;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The live-stream notification, which carries its own icon and artwork on every update.
 */
public class StreamPlayerNotification extends PlayerNotification {
    public static final int NOTIFICATION_ID = 12345678;

    public StreamPlayerNotification(final Context context) {
        super(context);
    }

    public void update(final int icon, final Bitmap artwork, final String status, final String title, final String text, final boolean playing, final boolean paused) {
        this.icon = icon;
        this.artwork = artwork;
        // Calls show rather than the base update, so this update posts even after a cancel.
        show(NOTIFICATION_ID, 0, status, title, text, playing, paused);
    }
}
