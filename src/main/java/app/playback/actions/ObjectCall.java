/*
 * Delivers an event context and a payload of any type to PlaybackEventListener.onOutputRendered
 * each time the listener set invokes it.
 */
package app.playback.actions;

import com.google.android.exoplayer2.util.ListenerSet;

public final class ObjectCall implements ListenerSet.Event {
    public final Object payload;
    public final PlaybackEventListener.EventContext listener;

    public ObjectCall(PlaybackEventListener.EventContext eventContext, Object payload, long time) {
        this.listener = eventContext;
        this.payload = payload;
    }

    /**
     * The payload is passed on as a plain Object, so its actual type is whatever the creating code
     * supplied.
     */
    @Override
    public final void invoke(Object receiver) {
        PlaybackEventListener.EventContext eventContext = this.listener;
        Object payload = this.payload;
        ((PlaybackEventListener) receiver).onOutputRendered(eventContext, payload);
    }
}
