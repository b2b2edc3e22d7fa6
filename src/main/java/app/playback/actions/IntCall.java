/*
 * Carries an event context and one int to PlaybackEventListener.onValueChanged each time the
 * listener set dispatches it to a registered listener.
 */
package app.playback.actions;

import com.google.android.exoplayer2.util.ListenerSet;

public final class IntCall implements ListenerSet.Event {
    public final PlaybackEventListener.EventContext listener;
    public final int value;

    public IntCall(PlaybackEventListener.EventContext eventContext, int value) {
        this.listener = eventContext;
        this.value = value;
    }

    /**
     * No range check is made here, so the int is passed on exactly as given.
     */
    @Override
    public final void invoke(Object receiver) {
        PlaybackEventListener.EventContext eventContext = this.listener;
        int value = this.value;
        ((PlaybackEventListener) receiver).onValueChanged(eventContext, value);
    }
}
