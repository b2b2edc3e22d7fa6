/*
 * Tells each PlaybackEventListener that a decoder was released by passing the event context and
 * the name string to onDecoderReleased.
 */
package app.playback.actions;

import com.google.android.exoplayer2.util.ListenerSet;

public final class StringCall implements ListenerSet.Event {
    public final PlaybackEventListener.EventContext listener;
    public final String name;

    public StringCall(PlaybackEventListener.EventContext eventContext, String name) {
        this.listener = eventContext;
        this.name = name;
    }

    /**
     * Unlike SequencedResetCall, a release fires only this one callback.
     */
    @Override
    public final void invoke(Object receiver) {
        PlaybackEventListener.EventContext eventContext = this.listener;
        String name = this.name;
        ((PlaybackEventListener) receiver).onDecoderReleased(eventContext, name);
    }
}
