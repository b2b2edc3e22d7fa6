/*
 * Wraps an event context and an int position and hands both to onPositionReported on each
 * PlaybackEventListener the set dispatches to.
 */
package app.playback.actions;

import com.google.android.exoplayer2.util.ListenerSet;

public final class ProgressCall implements ListenerSet.Event {
    public final int position;
    public final PlaybackEventListener.EventContext listener;

    public ProgressCall(PlaybackEventListener.EventContext eventContext, int position) {
        this.listener = eventContext;
        this.position = position;
    }

    /**
     * The position is forwarded as stored, so any unit or range rule comes from the code that
     * creates the event.
     */
    @Override
    public final void invoke(Object receiver) {
        PlaybackEventListener.EventContext eventContext = this.listener;
        int position = this.position;
        ((PlaybackEventListener) receiver).onPositionReported(eventContext, position);
    }
}
