/*
 * Holds an event context and a boolean and, when the listener set invokes it, passes both to the
 * receiver's onFlagChanged.
 */
package app.playback.actions;

import com.google.android.exoplayer2.util.ListenerSet;

public final class FlagCall implements ListenerSet.Event {
    public final PlaybackEventListener.EventContext listener;
    public final boolean enabled;

    public FlagCall(PlaybackEventListener.EventContext eventContext, boolean enabled) {
        this.listener = eventContext;
        this.enabled = enabled;
    }

    /**
     * The arguments have the same shape as in BooleanCall, but the target is onFlagChanged rather
     * than onEnabledChanged.
     */
    @Override
    public final void invoke(Object receiver) {
        PlaybackEventListener.EventContext eventContext = this.listener;
        boolean enabled = this.enabled;
        ((PlaybackEventListener) receiver).onFlagChanged(eventContext, enabled);
    }
}
