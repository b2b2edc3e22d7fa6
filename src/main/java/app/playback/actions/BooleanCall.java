/*
 * Captures an event context and an enabled flag, then replays them to each PlaybackEventListener
 * as onEnabledChanged when the listener set invokes it.
 */
package app.playback.actions;

import com.google.android.exoplayer2.util.ListenerSet;

public final class BooleanCall implements ListenerSet.Event {
    public final boolean enabled;
    public final PlaybackEventListener.EventContext listener;

    public BooleanCall(PlaybackEventListener.EventContext eventContext, boolean enabled) {
        this.listener = eventContext;
        this.enabled = enabled;
    }

    /**
     * The fields are final, so one instance can be delivered to many listeners with identical
     * arguments.
     */
    @Override
    public final void invoke(Object receiver) {
        PlaybackEventListener.EventContext eventContext = this.listener;
        boolean enabled = this.enabled;
        ((PlaybackEventListener) receiver).onEnabledChanged(eventContext, enabled);
    }
}
