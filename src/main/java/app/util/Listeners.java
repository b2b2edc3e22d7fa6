package app.util;

import com.google.android.exoplayer2.util.ListenerSet;

/** ExoPlayer's listener set, whose events these are. */
public final class Listeners {
    private Listeners() {
    }

    public interface Event extends ListenerSet.Event<Object> {
    }
}
