/*
 * Forwards an event context, an index and a start/end pair of longs to onIntervalReported on each
 * listener it is invoked for.
 */
package app.playback.actions;

import com.google.android.exoplayer2.util.ListenerSet;

public final class IntLongCall implements ListenerSet.Event {
    public final long endUs;
    public final int index;
    public final PlaybackEventListener.EventContext listener;
    public final long startUs;

    /**
     * startUs and endUs reach the callback unchanged and in that order, and nothing here requires
     * start to come before end.
     */
    public IntLongCall(PlaybackEventListener.EventContext eventContext, int index, long startUs, long endUs) {
        this.listener = eventContext;
        this.index = index;
        this.startUs = startUs;
        this.endUs = endUs;
    }

    @Override
    public final void invoke(Object receiver) {
        PlaybackEventListener.EventContext eventContext = this.listener;
        int index = this.index;
        long startUs = this.startUs;
        long endUs = this.endUs;
        ((PlaybackEventListener) receiver).onIntervalReported(eventContext, index, startUs, endUs);
    }
}
