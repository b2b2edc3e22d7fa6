/*
 * Carries a from/to pair of ints with an event context to onRangeChanged on each
 * PlaybackEventListener.
 */
package app.playback.actions;

import com.google.android.exoplayer2.util.ListenerSet;

public final class IntPairCall implements ListenerSet.Event {
    public final PlaybackEventListener.EventContext listener;
    public final int to;
    public final int from;

    /**
     * The arguments reach the callback as from then to, matching the constructor order, even
     * though the fields are declared with to first.
     */
    public IntPairCall(PlaybackEventListener.EventContext eventContext, int from, int to) {
        this.listener = eventContext;
        this.from = from;
        this.to = to;
    }

    @Override
    public final void invoke(Object receiver) {
        PlaybackEventListener.EventContext eventContext = this.listener;
        int from = this.from;
        int to = this.to;
        ((PlaybackEventListener) receiver).onRangeChanged(eventContext, from, to);
    }
}
