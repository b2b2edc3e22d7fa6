/*
 * One event class covers both connection callbacks and picks between them by the mode fixed at
 * construction.
 */
package app.playback.actions;

import com.google.android.exoplayer2.util.ListenerSet;

public final class ConnectionCall implements ListenerSet.Event {
    public final Object payload;
    public final int mode;
    public final PlaybackEventListener.EventContext listener;

    public ConnectionCall(PlaybackEventListener.EventContext eventContext, Object payload, int mode) {
        this.mode = mode;
        this.listener = eventContext;
        this.payload = payload;
    }

    @Override
    public final void invoke(Object receiver) {
        // Mode 0 calls onConnectionOpened with the context and then afterConnectionOpened, in that
        // order. Every other mode value, including negatives, falls to the default branch and
        // calls onConnectionClosed with no arguments.
        switch (this.mode) {
            case 0: {
                PlaybackEventListener.EventContext eventContext = this.listener;
                PlaybackEventListener target = (PlaybackEventListener) receiver;
                target.onConnectionOpened(eventContext);
                target.afterConnectionOpened();
                return;
            }
            default:
                ((PlaybackEventListener) receiver).onConnectionClosed();
                return;
        }
    }
}
