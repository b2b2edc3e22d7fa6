/*
 * Creates the single shared MediaSessionCompat lazily and forwards playback state to it.
 */
package mediasession;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * The app's one media session, shared by the player notification, the binders and Android Auto.
 * It is also the session's own callback, which Android Auto puts back when it lets go.
 */
public final class MediaSessionHolder extends MediaSessionCompat.Callback {
    public static MediaSessionHolder instance;

    public final MediaSessionCompat session;

    private MediaSessionHolder(final Context context) {
        session = new MediaSessionCompat(context, "Listen");
        // With a null handler, callbacks are delivered on the thread that creates the session.
        session.setCallback(this, null);
    }

    public static synchronized MediaSessionHolder getInstance(final Context context) {
        if (instance == null) {
            // Keeps the application context, so the session never holds whichever activity called
            // first; synchronized stops two threads from creating two sessions.
            instance = new MediaSessionHolder(context.getApplicationContext());
        }
        return instance;
    }

    public void setPlaybackState(final PlaybackStateCompat state) {
        session.setPlaybackState(state);
    }
}
