/*
 * Sends a count to PlaybackEventListener.onCountReported. Unlike most events here, the int comes
 * before the context, both in the constructor and in the callback.
 */
package app.playback.actions;

import com.google.android.exoplayer2.util.ListenerSet;

public final class IntListenerCall implements ListenerSet.Event {
    public final int value;
    public final PlaybackEventListener.EventContext listener;

    public IntListenerCall(int value, long time, PlaybackEventListener.EventContext eventContext) {
        this.listener = eventContext;
        this.value = value;
    }

    @Override
    public final void invoke(Object receiver) {
        PlaybackEventListener.EventContext eventContext = this.listener;
        int value = this.value;
        ((PlaybackEventListener) receiver).onCountReported(value, eventContext);
    }
}
