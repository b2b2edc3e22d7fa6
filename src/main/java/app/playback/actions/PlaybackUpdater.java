/*
 * Wraps a streaming service binder. update asks it to refresh through updatePlayer, on whatever
 * thread calls update.
 */
package app.playback.actions;

import com.renvolia.framework.player.StreamingServiceBinder;

/** Updates the live player: it reports its progress in the stream it plays. */
public final class PlaybackUpdater {
    public final StreamingServiceBinder player;

    public PlaybackUpdater(StreamingServiceBinder player) {
        this.player = player;
    }

    public void update() {
        player.updatePlayer();
    }

    /** FLAG is the static field that the updater's class set-up reads. */
    public static final class Holder {
        /**
         * This field is public and mutable, and it holds 0 until it is assigned.
         */
        public static int FLAG;
    }
}
