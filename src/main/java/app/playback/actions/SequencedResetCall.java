/*
 * Announces a decoder initialization through three listener callbacks per invocation, and only the
 * first of them receives the decoder name and the context.
 */
package app.playback.actions;

import com.google.android.exoplayer2.util.ListenerSet;

public final class SequencedResetCall implements ListenerSet.Event {
    public final PlaybackEventListener.EventContext listener;
    public final String name;

    public SequencedResetCall(PlaybackEventListener.EventContext eventContext, String name, long timestamp, long duration) {
        this.listener = eventContext;
        this.name = name;
    }

    /**
     * The order is onDecoderInitialized with the context and name, then
     * onDecoderInitializedDetailed, then onAnyDecoderInitialized, so the later callbacks always
     * run after the named one.
     */
    @Override
    public final void invoke(Object receiver) {
        PlaybackEventListener.EventContext eventContext = this.listener;
        String name = this.name;
        ((PlaybackEventListener) receiver).onDecoderInitialized(eventContext, name);
        ((PlaybackEventListener) receiver).onDecoderInitializedDetailed();
        ((PlaybackEventListener) receiver).onAnyDecoderInitialized();
    }
}
