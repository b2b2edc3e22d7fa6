package app.playback.actions;

import events.ListenerGroup;

/**
 * Reports a rendered output. The payload is any Object, so null or any type reaches the listener
 * as given.
 */
public final class ObjectCall implements ListenerGroup.Invocation {
    public final Object payload;
    public final PlaybackEventListener.EventContext listener;

    public ObjectCall(PlaybackEventListener.EventContext eventContext, Object payload, long time) {
        this.listener = eventContext;
        this.payload = payload;
    }

    @Override
    public final void invoke(Object receiver) {
        PlaybackEventListener.EventContext eventContext = this.listener;
        Object payload = this.payload;
        ((PlaybackEventListener) receiver).onOutputRendered(eventContext, payload);
    }
}
