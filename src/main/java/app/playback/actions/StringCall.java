package app.playback.actions;

import events.ListenerGroup;

/**
 * Delivers a decoder-released event. The context and name are captured at construction, so every
 * listener sees the same values.
 */
public final class StringCall implements ListenerGroup.Invocation {
    public final PlaybackEventListener.EventContext listener;
    public final String name;

    public StringCall(PlaybackEventListener.EventContext eventContext, String name) {
        this.listener = eventContext;
        this.name = name;
    }

    @Override
    public final void invoke(Object receiver) {
        PlaybackEventListener.EventContext eventContext = this.listener;
        String name = this.name;
        ((PlaybackEventListener) receiver).onDecoderReleased(eventContext, name);
    }
}
