package events;

import com.google.android.exoplayer2.util.ListenerSet;

/** ExoPlayer's listener set: an invocation is one of its events, sent to each listener. */
public final class ListenerGroup {
    private ListenerGroup() {
    }

    public interface Invocation extends ListenerSet.Event<Object> {
    }
}
