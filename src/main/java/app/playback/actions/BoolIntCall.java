/*
 * Packages an event context, a boolean and an int so that a listener set can later deliver all
 * three to each PlaybackEventListener through onFlagChangedWithReason.
 */
package app.playback.actions;

import com.google.android.exoplayer2.util.ListenerSet;

public final class BoolIntCall implements ListenerSet.Event {
    public final boolean flag;
    public final int index;
    public final PlaybackEventListener.EventContext listener;

    public BoolIntCall(PlaybackEventListener.EventContext eventContext, boolean flag, int index) {
        this.listener = eventContext;
        this.flag = flag;
        this.index = index;
    }

    /**
     * The receiver is cast without a check, so invoking this on a listener that is not a
     * PlaybackEventListener throws ClassCastException.
     */
    @Override
    public final void invoke(Object receiver) {
        PlaybackEventListener.EventContext eventContext = this.listener;
        boolean flag = this.flag;
        int index = this.index;
        ((PlaybackEventListener) receiver).onFlagChangedWithReason(eventContext, flag, index);
    }
}
